package com.ralletix.ui;

import com.ralletix.core.CliSession;
import com.ralletix.core.ConfigurationHolder;
import com.ralletix.core.ConfigurationType;
import com.ralletix.core.ConnectionContext;
import com.ralletix.core.ConnectionManager;
import com.ralletix.core.ConnectionTask;
import com.ralletix.core.DocumentContent;
import com.ralletix.core.OfflineRouter;
import com.ralletix.junos.core.ConfigurationSource;
import com.ralletix.junos.core.ConfigurationStrategy;
import com.ralletix.junos.ui.ConfigurationDocument;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.PlatformUI;

/**
 * The edit input of a configuration: the configuration of a router read through a configuration
 * source, the cached configuration of an offline router, or a configuration file. It opens the
 * configuration in the background, holds it while an editor shows it, runs the router tasks of
 * the editor and tells the editor of opening, refreshes and commits.
 */
public abstract class AbstractConfigEditor implements ConfigurationEditInput, RouterModel, IPersistableElement {

    /** The plug-in reported in the status of failures. */
    private static final String PLUGIN_ID = "com.ralletix.ui";

    /** Guards the configuration holder, which background jobs and the editor both use. */
    private final Object lock = new Object();

    /**
     * The public constructors set exactly one of element, offlineRouter and path. They choose the
     * kind of input, and they never change.
     */
    private final RouterElement element;
    private final OfflineRouter offlineRouter;
    private final ConfigurationStrategy strategy;
    private final ConfigurationSource source;
    private final IPath path;
    private final String name;

    /** Told when the configuration held changes: after a refresh, a commit or a save. */
    private final List<Runnable> changeListeners = new CopyOnWriteArrayList<Runnable>();

    /**
     * The holder, the open status and the progress monitor are reset together under the lock by
     * reset().
     */
    private ConfigurationHolder holder;
    private String version;
    private IStatus openStatus;
    /**
     * This starts as a monitor that is never null, so getProgressMonitor always returns one.
     */
    private IProgressMonitor progressMonitor = new NullProgressMonitor();

    /**
     * Creates the input of a router's configuration.
     *
     * @param element
     *     the router element.
     * @param strategy
     *     the strategy the configuration is opened with, or {@code null} for that of the source.
     * @param source
     *     the source the configuration is read from.
     */
    protected AbstractConfigEditor(RouterElement element, ConfigurationStrategy strategy, ConfigurationSource source) {
        // Router and offline inputs are shown under the display name of their source.
        this(element, null, strategy, source, null, source.getDisplayName());
    }

    /**
     * Creates the input of an offline router's cached configuration.
     *
     * @param offlineRouter
     *     the offline router.
     * @param source
     *     the source the cached configuration is read from.
     */
    protected AbstractConfigEditor(OfflineRouter offlineRouter, ConfigurationSource source) {
        this(null, offlineRouter, null, source, null, source.getDisplayName());
    }

    /**
     * Creates the input of a configuration file.
     *
     * @param path
     *     the path of the file.
     * @param name
     *     the name the configuration is shown under.
     * @param source
     *     the source that reads and writes the file.
     */
    protected AbstractConfigEditor(IPath path, String name, ConfigurationSource source) {
        this(null, null, null, source, path, name);
    }

    private AbstractConfigEditor(RouterElement element, OfflineRouter offlineRouter, ConfigurationStrategy strategy,
        ConfigurationSource source, IPath path, String name) {
        this.element = element;
        this.offlineRouter = offlineRouter;
        this.strategy = strategy;
        this.source = source;
        this.path = path;
        this.name = name;
    }

    /**
     * Creates the editor that presents this input.
     *
     * @return the editor.
     */
    public abstract EditorPresenter createPresenter();

    /**
     * Opens the configuration of a router: connects, reads it and tells the handler.
     *
     * @param monitor
     *     the progress monitor.
     * @param handler
     *     the handler told of the outcome, or {@code null}.
     */
    protected abstract void openConnection(IProgressMonitor monitor, EditorCallback handler);

    /**
     * Opens a configuration without a router connection and tells the handler.
     *
     * @param monitor
     *     the progress monitor.
     * @param handler
     *     the handler told of the outcome, or {@code null}.
     */
    protected abstract void openOffline(IProgressMonitor monitor, EditorCallback handler);

    /**
     * Saves the text of a document without the router: as the local edits of a router's
     * configuration, which its next open merges, or into the file the configuration was read from.
     *
     * @param vm
     *     the document.
     * @param monitor
     *     the progress monitor.
     * @param commitHoldingCfg
     *     {@code true} to hold the configuration saved from then on.
     */
    public abstract void saveOffline(ConfigurationDocument vm, IProgressMonitor monitor, boolean commitHoldingCfg);

    /**
     * Creates the comparison of two configurations of the platform, such as an editor's with a
     * commit of its router's history.
     *
     * @param lhsWrapper
     *     the configuration compared, whose edit input is of this platform.
     * @param rhsWrapper
     *     the configuration it is compared with.
     * @return the comparison.
     */
    public abstract Comparison compareConfigs(EditorReference lhsWrapper, EditorReference rhsWrapper);

    /**
     * Returns the name of the router platform whose configurations this input holds.
     *
     * @return the platform name, such as {@code "junos"}.
     */
    protected abstract String getPlatformName();

    /**
     * Returns the factory that saves and restores this input across workbench sessions.
     *
     * @return the factory, or {@code null} if the input is not restored.
     */
    protected abstract ViewerFactory getViewerFactory();

    /**
     * Opens the configuration unless it is already held: the configuration of a router is opened
     * through the router's session, which falls back to the local copy while the router cannot be
     * reached; the cached configuration of an offline router and a file are opened offline. A
     * failure is reported to the handler before it is rethrown.
     *
     * @param monitor
     *     the progress monitor, or {@code null}.
     * @param handler
     *     the handler told of the outcome, or {@code null}.
     */
    public void open(IProgressMonitor monitor, EditorCallback handler) {
        // The lock is released before the open runs, so a slow connection never holds it while an
        // editor reads the holder.
        synchronized (lock) {
            if (holder != null) {
                return;
            }
        }
        try {
            // An offline input is opened offline even if it also had a router, and a file input
            // has no router at all.
            if (!isOffline() && hasRouter()) {
                openConnection(monitor, handler);
            } else {
                openOffline(monitor, handler);
            }
        } catch (RuntimeException ex) {
            // The handler is told before the rethrow, so an editor waiting on the open status sees
            // the failure while the caller still gets the exception.
            setOpenStatus(handler, new Status(IStatus.ERROR, PLUGIN_ID,
                String.format("Failed to open %s", getDescription()), ex));
            throw ex;
        }
    }

    /**
     * Records the outcome of opening and tells the handler.
     *
     * @param handler
     *     the handler, or {@code null}.
     * @param status
     *     the outcome.
     */
    protected void setOpenStatus(EditorCallback handler, IStatus status) {
        this.openStatus = status;
        if (handler != null) {
            handler.opened(status);
        }
    }

    /**
     * Returns the outcome of opening.
     *
     * @return the status, or {@code null} while the configuration has not been opened.
     */
    public IStatus getOpenStatus() {
        return openStatus;
    }

    /**
     * Tells the handler and the editors of this input that the configuration was read again.
     *
     * @param handler
     *     the handler, or {@code null}.
     */
    protected void notifyRefreshed(EditorCallback handler) {
        if (handler != null) {
            handler.refreshed();
        }
        // The handler is told before the listeners.
        fireChanged();
    }

    /**
     * Tells the editors of this input that a commit replaced the configuration.
     */
    protected void commitCompleted() {
        fireChanged();
    }

    /**
     * Records that the configuration was saved, telling the editors of this input.
     *
     * @param monitor
     *     the progress monitor.
     */
    protected void notifySaved(IProgressMonitor monitor) {
        // The monitor may be null, and the listeners are told either way.
        if (monitor != null) {
            monitor.subTask(String.format("Saved %s", getDescription()));
            monitor.done();
        }
        fireChanged();
    }

    /**
     * Drops the configuration held, as when the editor showing it closes; a background open
     * that finishes later finds no holder and stops, and background work that reports to the
     * input's progress monitor is cancelled.
     */
    protected void reset() {
        synchronized (lock) {
            holder = null;
            openStatus = null;
            // The old monitor is cancelled before it is replaced. Work still holding it stops,
            // later work gets an uncancelled monitor, and under the lock no caller gets the
            // cancelled one.
            progressMonitor.setCanceled(true);
            progressMonitor = new NullProgressMonitor();
        }
    }

    /**
     * Returns the monitor that background work for this input reports to as well as to its own;
     * it is cancelled when the input drops its configuration.
     *
     * @return the progress monitor.
     */
    public IProgressMonitor getProgressMonitor() {
        synchronized (lock) {
            return progressMonitor;
        }
    }

    /**
     * Closes the router session of this input, for a session that is not kept open between
     * tasks.
     */
    public void disconnect() {
        // Only a session that is a CliSession is closed. Other contexts, and inputs without a
        // router, are left alone.
        final ConnectionContext context = hasRouter() ? element.getConnectionContext() : null;
        if (context instanceof CliSession) {
            ((CliSession<?>) context).close();
        }
    }

    /**
     * Runs a router task in the session of this input's router.
     *
     * @param task
     *     the task.
     * @param monitor
     *     the progress monitor.
     * @return the result of the task, or {@code null} if the task declined to run.
     */
    public Object runTask(ConnectionTask<?> task, IProgressMonitor monitor) {
        // Running a task needs both a router and a live connection context. Either one missing is
        // an IllegalStateException, never a null result.
        if (!hasRouter()) {
            throw new IllegalStateException(String.format("No router to run a task for %s", getDescription()));
        }
        final ConnectionContext context = element.getConnectionContext();
        if (context == null) {
            throw new IllegalStateException(String.format("%s is not connected", element.getName()));
        }
        return ConnectionManager.getInstance().execute(task, context, monitor);
    }

    /**
     * Adds a listener told when the configuration held changes.
     *
     * @param listener
     *     the listener.
     */
    void addChangeListener(Runnable listener) {
        // A listener added twice runs twice per change, and each remove drops one of the two.
        changeListeners.add(listener);
    }

    /**
     * Removes a listener added by {@link #addChangeListener(Runnable)}.
     *
     * @param listener
     *     the listener.
     */
    void removeChangeListener(Runnable listener) {
        changeListeners.remove(listener);
    }

    private void fireChanged() {
        // The list is copy-on-write, so listeners may be added or removed while this loop runs on
        // a background thread. Each listener runs on the caller's thread.
        for (Runnable listener : changeListeners) {
            listener.run();
        }
    }

    /**
     * Returns the lock that guards the configuration holder.
     *
     * @return the lock.
     */
    protected final Object getLock() {
        return lock;
    }

    /**
     * Returns the configuration held.
     *
     * @return the holder, or {@code null} while none is open.
     */
    public ConfigurationHolder getConfigurationHolder() {
        synchronized (lock) {
            return holder;
        }
    }

    /**
     * Sets the configuration held.
     *
     * @param holder
     *     the holder.
     */
    protected void setConfigurationHolder(ConfigurationHolder holder) {
        synchronized (lock) {
            this.holder = holder;
        }
    }

    /**
     * Sets the content of the configuration held; a document that has taken the content over
     * clears it here, so the text is not held twice.
     *
     * @param content
     *     the content, or {@code null} to clear it.
     */
    public void setContent(DocumentContent content) {
        synchronized (lock) {
            if (holder != null) {
                // Content set while no configuration is held is dropped.
                holder.setContent(content);
            }
        }
    }

    /**
     * Returns the source the configuration is read from.
     *
     * @return the configuration source.
     */
    public ConfigurationSource getConfigurationSource() {
        return source;
    }

    /**
     * Returns the strategy the configuration is opened with.
     *
     * @return the strategy, or {@code null} for the source's own.
     */
    public ConfigurationStrategy getConfigurationStrategy() {
        return strategy;
    }

    /**
     * Returns the kind of configuration edited, such as the active configuration: the kind the
     * source names, for an input opened on that source rather than through a configuration
     * strategy, which edits the candidate.
     */
    @Override
    public ConfigurationType getConfigurationType() {
        // An input opened through a strategy edits the candidate, so it names no configuration
        // type.
        if (strategy != null) {
            return null;
        }
        return (source instanceof ConfigurationType) ? (ConfigurationType) source : null;
    }

    /**
     * Returns the router of this input.
     *
     * @return the router, or {@code null} for a file or offline input.
     */
    public RouterElement getRouter() {
        return element;
    }

    /**
     * Returns whether this input has a router.
     *
     * @return {@code true} if it has one.
     */
    public boolean hasRouter() {
        return element != null;
    }

    @Override
    public RouterElement getRouterElement() {
        return element;
    }

    @Override
    public JobSource getJobSource() {
        return (element instanceof JobSource) ? (JobSource) element : null;
    }

    /**
     * Returns the offline router of this input.
     *
     * @return the offline router, or {@code null} if the input is not offline.
     */
    public OfflineRouter getOfflineRouter() {
        return offlineRouter;
    }

    /**
     * Returns whether this input is the cached configuration of an offline router.
     *
     * @return {@code true} if it is.
     */
    public boolean isOffline() {
        return offlineRouter != null;
    }

    /**
     * Returns whether this input is a configuration file, with no router.
     *
     * @return {@code true} if it is.
     */
    public boolean isLocal() {
        return path != null;
    }

    /**
     * Returns whether this input is connected to its router, so that changes can be checked and
     * committed on it: the input belongs to a router whose session is not offline.
     *
     * @return {@code true} if the configuration comes from a router online.
     */
    public boolean isLive() {
        final JobSource jobSource = getJobSource();
        // A file or offline input is never live, and neither is a router whose session is missing
        // or offline.
        return !isOffline() && !isLocal() && jobSource != null && jobSource.getSession() != null
            && !jobSource.getSession().isOffline();
    }

    /**
     * Returns whether saved configurations of this input are added to the search index.
     *
     * @return {@code true} if indexing is enabled.
     */
    public boolean isIndexingEnabled() {
        return RalletixUi.getDefault().getPreferenceStore().getBoolean(RalletixUi.INDEXING_ENABLED);
    }

    /**
     * Returns whether this input holds a configuration of the Junos platform.
     *
     * @return {@code true} for a Junos configuration.
     */
    public boolean isJunosConfiguration() {
        // The platform name is compared ignoring case, so "JUNOS" matches too.
        return "junos".equalsIgnoreCase(getPlatformName());
    }

    /**
     * Returns the name of the kind of configuration this input holds.
     *
     * @return the type name.
     */
    public String getTypeName() {
        return getPlatformName();
    }

    @Override
    public String getVersion() {
        return version;
    }

    /**
     * Sets the software version of the configuration.
     *
     * @param version
     *     the version.
     */
    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public IPath getPath() {
        return path;
    }

    @Override
    public IFile getFile() {
        if (path == null) {
            return null;
        }
        // A path outside the workspace has no workspace file, so the result can be null.
        return ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(path);
    }

    /**
     * Returns the context the configuration is worked on in, for progress and logging.
     *
     * @return the execution context.
     */
    public DocumentContext getExecutionContext() {
        return getContext();
    }

    @Override
    public DocumentContext getContext() {
        // The context reads the description every time it is asked, so it follows changes to the
        // router's name.
        return this::getDescription;
    }

    /**
     * Describes this input for messages: the router and the configuration, the cached
     * configuration of an offline router, or the path of a file.
     *
     * @return the description.
     */
    public String getDescription() {
        // The checks go in order: file, then offline, then router. A router input shows as
        // "router: configuration name".
        if (isLocal()) {
            return path.toOSString();
        }
        if (isOffline()) {
            return String.format("%s (offline)", name);
        }
        return hasRouter() ? String.format("%s: %s", element.getName(), name) : name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getToolTipText() {
        return getDescription();
    }

    @Override
    public boolean exists() {
        // Only a file can be missing; router and offline inputs always report that they exist.
        if (isLocal()) {
            return path.toFile().exists();
        }
        return true;
    }

    @Override
    public ImageDescriptor getImageDescriptor() {
        // The name is used as a file name, so the editor registry picks the icon by its extension.
        return PlatformUI.getWorkbench().getEditorRegistry().getImageDescriptor(name);
    }

    @Override
    public IPersistableElement getPersistable() {
        // A null persistable means the workbench does not restore this input in a later session.
        return (getViewerFactory() != null) ? this : null;
    }

    @Override
    public String getFactoryId() {
        return getViewerFactory().getId();
    }

    @Override
    public void saveState(IMemento memento) {
        getViewerFactory().save(this, memento);
    }

    @Override
    public <T> T getAdapter(Class<T> adapter) {
        // The order is this input, then its workspace file (which may be null), then the platform
        // adapters.
        if (adapter.isInstance(this)) {
            return adapter.cast(this);
        }
        if (adapter == IFile.class) {
            return adapter.cast(getFile());
        }
        return Platform.getAdapterManager().getAdapter(this, adapter);
    }

    @Override
    public String toString() {
        return getDescription();
    }
}
