package com.ralletix.ui;

import com.ralletix.core.LogLevel;
import com.ralletix.core.Severity;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.slf4j.Logger;

/**
 * The framework's share of the plug-in that holds it: the preferences, images and log of the
 * configuration editors, and the workbench look-ups they need. It is not a bundle activator of its
 * own; its preferences live in the instance scope node of the bundle, the same node the bundle's
 * own preference store uses, and its log is the bundle's log.
 */
public final class RalletixUi {

    /** The id of the bundle that holds the framework, used in statuses and preference nodes. */
    public static final String PLUGIN_ID = "com.ralletix.junos.ui";

    /** The extension point that registers the configuration editing extension of each platform. */
    public static final String EDIT_CONFIGURATION_EXTENSION_POINT = PLUGIN_ID + ".editConfiguration";

    /** The image shown with quick fixes that ignore a warning. */
    public static final String QUICK_ASSIST_WARNING = "QUICK_ASSIST_WARNING";

    /** The preference: how many repeated commands the command information shows before "more". */
    public static final String COMMAND_REPEATS_MORE_LIMIT = "CommandRepeatsMoreLimit";

    /** The preference: whether saved configurations are added to the search index. */
    public static final String INDEXING_ENABLED = "IndexingEnabled";

    /**
     * Created eagerly with the class; the store and the registry inside it are made lazily on
     * first request.
     */
    private static final RalletixUi INSTANCE = new RalletixUi();

    private ScopedPreferenceStore preferenceStore;
    private ImageRegistry imageRegistry;

    private RalletixUi() {
    }

    /**
     * Returns the shared instance.
     *
     * @return the instance.
     */
    public static RalletixUi getDefault() {
        return INSTANCE;
    }

    /**
     * Returns the preferences of the framework, with their defaults set.
     *
     * @return the preference store.
     */
    public synchronized IPreferenceStore getPreferenceStore() {
        // Made on the first request under the instance lock, so the defaults are set once and
        // every caller shares one store.
        if (preferenceStore == null) {
            preferenceStore = new ScopedPreferenceStore(InstanceScope.INSTANCE, PLUGIN_ID);
            // Defaults live only in this store object: a value never saved reads as 5 and true.
            preferenceStore.setDefault(COMMAND_REPEATS_MORE_LIMIT, 5);
            preferenceStore.setDefault(INDEXING_ENABLED, true);
        }
        return preferenceStore;
    }

    /**
     * Returns the images of the framework. It must be called on the display thread.
     *
     * @return the image registry.
     */
    public synchronized ImageRegistry getImageRegistry() {
        if (imageRegistry == null) {
            // Display.getCurrent() is null off the display thread, which is why this method must
            // run on that thread.
            imageRegistry = new ImageRegistry(Display.getCurrent());
            final ISharedImages images = PlatformUI.getWorkbench().getSharedImages();
            // This registers only a descriptor; the image is created when it is first fetched from
            // the registry.
            imageRegistry.put(QUICK_ASSIST_WARNING, images.getImageDescriptor(ISharedImages.IMG_OBJS_WARN_TSK));
        }
        return imageRegistry;
    }

    /**
     * Returns the log of the bundle that holds the framework.
     *
     * @return the log.
     */
    public ILog getLog() {
        // Getting the log by class resolves the log of whichever bundle loaded this class.
        return Platform.getLog(RalletixUi.class);
    }

    /**
     * Returns the page of the active workbench window.
     *
     * @return the page, or {@code null} if there is no active window.
     */
    public static IWorkbenchPage getActiveWorkbenchPage() {
        final IWorkbenchWindow window = getActiveWorkbenchWindow();
        return (window != null) ? window.getActivePage() : null;
    }

    /**
     * Returns the active workbench window.
     *
     * @return the window, or {@code null} if none is active.
     */
    public static IWorkbenchWindow getActiveWorkbenchWindow() {
        // PlatformUI.getWorkbench() fails when no workbench is running, so these look-ups are for
        // UI code only.
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow();
    }

    /**
     * Returns the configuration editing extension registered for a router platform.
     *
     * @param vendor
     *     the platform, such as {@code junos}.
     * @return the extension, or {@code null} if none is registered for it.
     */
    public static EditConfigurationExtension getEditConfigurationExtension(String vendor) {
        // Every call creates new extension objects; the first one, in registry order, whose
        // isJunos accepts the vendor is returned.
        for (IConfigurationElement element : Platform.getExtensionRegistry()
            .getConfigurationElementsFor(EDIT_CONFIGURATION_EXTENSION_POINT)) {
            try {
                final Object extension = element.createExecutableExtension("class");
                if (extension instanceof EditConfigurationExtension
                    && ((EditConfigurationExtension) extension).isJunos(vendor)) {
                    return (EditConfigurationExtension) extension;
                }
            } catch (CoreException e) {
                // A contribution that fails to load is logged and skipped, so the remaining
                // platforms' extensions are still tried.
                log(org.slf4j.LoggerFactory.getLogger(RalletixUi.class), LogLevel.ERROR,
                    String.format("Failed to create the extension of %s", element.getContributor().getName()), e);
            }
        }
        return null;
    }

    /**
     * Logs a message.
     *
     * @return the status logged.
     */
    public static IStatus log(Logger logger, LogLevel level, String message) {
        return log(logger, level, message, null);
    }

    /**
     * Logs a failure.
     *
     * @return the status logged.
     */
    public static IStatus log(Logger logger, LogLevel level, Throwable throwable) {
        return log(logger, level, null, throwable);
    }

    /**
     * Logs a failure at the log level of a message severity.
     *
     * @return the status logged.
     */
    public static IStatus log(Logger logger, Severity severity, Throwable throwable) {
        final LogLevel level;
        // Any severity other than ERROR and WARNING logs at debug level, which keeps it out of the
        // workbench log.
        switch (severity) {
        case ERROR:
            level = LogLevel.ERROR;
            break;
        case WARNING:
            level = LogLevel.WARN;
            break;
        default:
            level = LogLevel.DEBUG;
        }
        return log(logger, level, null, throwable);
    }

    /**
     * Logs a message and a failure.
     *
     * @return the status logged.
     */
    public static IStatus log(Logger logger, LogLevel level, String message, Throwable throwable) {
        // The bundle log is passed every time, so errors and warnings from here always reach the
        // workbench log as well.
        return logInternal(logger, level, getDefault().getLog(), PLUGIN_ID, message, throwable);
    }

    /**
     * Logs a message and a failure to a logger and, for errors and warnings, to the workbench log
     * of a plug-in.
     *
     * @param logger
     *     the logger.
     * @param level
     *     the level.
     * @param log
     *     the workbench log, or {@code null} when the plug-in is not running.
     * @param pluginId
     *     the plug-in the status is reported for.
     * @param message
     *     the message, or {@code null} to use that of the failure.
     * @param throwable
     *     the failure, or {@code null}.
     * @return the status logged.
     */
    public static IStatus logInternal(Logger logger, LogLevel level, ILog log, String pluginId, String message,
        Throwable throwable) {
        String text = message;
        if (text == null) {
            // String.valueOf turns a failure with no message into the text "null"; with neither a
            // message nor a failure, the text is empty.
            text = (throwable != null) ? String.valueOf(throwable.getLocalizedMessage()) : "";
        }
        final int severity;
        // The level chooses both the logger method and the status severity; anything other than
        // ERROR and WARN becomes debug output with INFO severity.
        switch (level) {
        case ERROR:
            severity = IStatus.ERROR;
            logger.error(text, throwable);
            break;
        case WARN:
            severity = IStatus.WARNING;
            logger.warn(text, throwable);
            break;
        default:
            severity = IStatus.INFO;
            logger.debug(text, throwable);
        }
        // A status is built for every level, so callers get one back even for debug output that
        // the workbench log never shows.
        final IStatus status = new Status(severity, pluginId, text, throwable);
        // Debug output stays in the logger; the workbench log shows what a user may act on.
        if (log != null && severity != IStatus.INFO) {
            log.log(status);
        }
        return status;
    }
}
