package com.ralletix.ui;

import com.ralletix.core.ConfigurationHolder;
import com.ralletix.core.ConnectionError;
import com.ralletix.core.ConnectionException;
import com.ralletix.core.LogLevel;
import com.ralletix.core.OfflineSession;
import com.ralletix.core.SessionJob;
import com.ralletix.core.SourceDocument;
import com.ralletix.junos.core.ConfigurationStrategy;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IReusableEditor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * "Edit configuration" on a router: the extension registered for the router's platform chooses
 * how the configuration is opened and creates the job that connects to the router; once that job
 * has run, the extension's edit input is opened in its editor. A failed connection is reported,
 * and the editor still opens, on the local copy of the configuration.
 */
public class EditConfigurationHandler extends AbstractHandler {

    /**
     * Reports go to the workbench log through RalletixUi.log as well as to this logger.
     */
    private static final Logger logger = LoggerFactory.getLogger(EditConfigurationHandler.class);

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        final IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
        // Without a selected router the command fails at once and no job is scheduled.
        final RouterHandle router = RouterSelection.getRouter(event);
        if (router == null) {
            throw new ExecutionException("Select a router file to edit the configuration of");
        }
        // Looked up before the job is created, so a platform with no extension fails the command
        // itself, not a background job.
        final EditConfigurationExtension extension = getExtension(router);
        final Job job = new Job(String.format("Edit configuration of %s", router.getName())) {

            @Override
            protected IStatus run(IProgressMonitor monitor) {
                return connectAndOpen(router, extension, window.getActivePage(), monitor);
            }
        };
        // A user job, so the workbench shows its progress to the user.
        job.setUser(true);
        job.schedule();
        return null;
    }

    /**
     * Returns the configuration editor extension of the router's platform.
     *
     * @throws ExecutionException
     *     if no extension serves the platform.
     */
    static EditConfigurationExtension getExtension(RouterHandle router) throws ExecutionException {
        final EditConfigurationExtension extension = RalletixUi.getEditConfigurationExtension(router.getVendor());
        if (extension == null) {
            throw new ExecutionException(String.format("No configuration editor for %s routers", router.getVendor()));
        }
        return extension;
    }

    /**
     * Connects to the router through the extension's connect job, then opens the editor on the
     * extension's edit input.
     */
    static IStatus connectAndOpen(RouterHandle router, EditConfigurationExtension extension, IWorkbenchPage page,
        IProgressMonitor monitor) {
        // Three equal parts: the default strategy, the connection, and opening the editor.
        final SubMonitor progress = SubMonitor.convert(monitor, 3);
        final var strategy = extension.loadDefaultStrategy(router, progress.split(1));
        final IStatus connected = connect(router, extension, strategy, progress.split(1));
        // A cancelled connection opens no editor.
        if (connected.getSeverity() == IStatus.CANCEL) {
            return connected;
        }
        // Any other failure still opens the editor, on the local copy.
        if (!connected.isOK()) {
            RalletixUi.log(logger, LogLevel.WARN, String.format("Connecting to %s failed", router.getName()),
                connected.getException());
            // The workbench shows the connect job's failure. The editor reads the local copy through
            // an offline session that knows why.
            final Throwable failure = connected.getException();
            // The offline session always gets a ConnectionException; any other failure is wrapped
            // with the router's host and port.
            router.setSession(new OfflineSession(router.getRouter(), (failure instanceof ConnectionException)
                ? (ConnectionException) failure : new ConnectionException(ConnectionError.TELNET_CONNECT_EXCEPTION,
                    failure, router.getRouter().getHost(), router.getRouter().getPort(), failure)));
        }
        final EditInput input = extension.newEditInput(router, strategy);
        final String editorId = extension.getEditorId();
        // The last part is used up here, because the editor opens later on the UI thread and this
        // job returns at once.
        progress.split(1);
        // Editors can only be opened on the UI thread; asyncExec does not wait for it.
        Display.getDefault().asyncExec(() -> {
            try {
                // An editor that shows the router's local copy, as one reopened at start, takes
                // the new input: that editor comes online.
                final IEditorPart localCopy = findLocalCopyEditor(page, router);
                if (localCopy instanceof IReusableEditor) {
                    ((IReusableEditor) localCopy).setInput(input);
                    page.activate(localCopy);
                } else {
                    page.openEditor(input, editorId);
                }
            } catch (PartInitException e) {
                final String message = String.format("Failed to open the configuration of %s", router.getName());
                showError(router, message, RalletixUi.log(logger, LogLevel.ERROR, message, e));
            }
        });
        // OK even after a failed connection, which has been logged already; failures to open the
        // editor are shown in a dialog instead.
        return Status.OK_STATUS;
    }

    /**
     * Connects to the router through the extension's connect job, which opens its configuration
     * with the strategy, and gives the router the session.
     *
     * @return the outcome of the connect job.
     */
    static IStatus connect(RouterHandle router, EditConfigurationExtension extension, ConfigurationStrategy strategy,
        IProgressMonitor monitor) {
        final SessionJob connectJob = extension.createConnectJob(router, router.getCredentials(), strategy, monitor);
        // The connect job runs as its own job; this job waits for it.
        connectJob.schedule();
        try {
            connectJob.join();
        } catch (InterruptedException e) {
            // The interrupt flag is restored, and the wait counts as cancelled, so no editor
            // opens.
            Thread.currentThread().interrupt();
            return Status.CANCEL_STATUS;
        }
        final IStatus connected = connectJob.getResult();
        // A null result counts as success.
        if (connected != null && !connected.isOK()) {
            return connected;
        }
        // When the connect job made no session, the router keeps the one it had.
        if (connectJob.getSession() != null) {
            router.setSession(connectJob.getSession());
        }
        return Status.OK_STATUS;
    }

    /**
     * Finds the editor that shows the local copy of a router's candidate: offline, or read while
     * the router could not be reached.
     */
    private static IEditorPart findLocalCopyEditor(IWorkbenchPage page, RouterHandle router) throws PartInitException {
        // The first matching editor is used. Reading the input of an editor that is not yet
        // restored can throw PartInitException.
        for (IEditorReference reference : page.getEditorReferences()) {
            final IEditorInput shown = reference.getEditorInput();
            if (shown instanceof AbstractConfigEditor && showsLocalCopy((AbstractConfigEditor) shown, router)) {
                return reference.getEditor(true);
            }
        }
        return null;
    }

    private static boolean showsLocalCopy(AbstractConfigEditor input, RouterHandle router) {
        // An offline input is matched by device id, not by router handle.
        if (input.isOffline()) {
            return router.getRouter().getDeviceId().equals(input.getOfflineRouter().getDeviceId());
        }
        final ConfigurationHolder holder = input.getConfigurationHolder();
        // An online input counts as a local copy only if it was opened with a strategy and its
        // document is a read-only SourceDocument.
        return router.equals(input.getRouter()) && input.getConfigurationStrategy() != null
            && holder instanceof SourceDocument && ((SourceDocument) holder).isReadOnly();
    }

    private static void showError(final RouterHandle router, final String message, final IStatus status) {
        final MultiStatus details = new MultiStatus(RalletixUi.PLUGIN_ID, 0,
            String.format("Edit configuration of %s", router.getName()), null);
        details.add(status);
        // Posted to the UI thread, so callers on any thread can report.
        Display.getDefault().asyncExec(() -> ErrorDialog.openError(Display.getDefault().getActiveShell(),
            "Edit Configuration", message, details));
    }
}
