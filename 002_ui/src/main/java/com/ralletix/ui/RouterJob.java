package com.ralletix.ui;

import com.ralletix.core.CommitInfo;
import com.ralletix.core.ConnectionContext;
import com.ralletix.core.Credentials;
import com.ralletix.core.Diagnostic;
import com.ralletix.core.OperationResult;
import com.ralletix.core.OperationType;
import com.ralletix.core.RouterDescriptor;
import com.ralletix.core.SessionContext;
import com.ralletix.core.SessionTask;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A step of saving a configuration to a router, run as a workbench job: it runs an operation in
 * the router's session, keeps the operation's results and its outcome as a status, and reports
 * progress to the editor of the configuration, if one is open. The job itself always ends OK; the
 * step that runs next is chosen from its outcome.
 */
public abstract class RouterJob extends Job {

    /** The family of all router jobs, so they can be found and waited for together. */
    public static final Object FAMILY = RouterJob.class;

    private final Router router;
    private final ConfigurationView view;
    private final ConfigurationInput input;
    private final RouterDescriptor options;
    private final Logger jobLogger;

    /**
     * These are written on the job's thread and read by whoever waits for the job, hence volatile.
     */
    private volatile OperationResult[] results;
    private volatile Diagnostic[] diagnostics;
    private volatile IStatus outcome;
    private volatile String lastMessage;
    private JobContext jobContext;
    private CommitListener commitListener;

    /**
     * Creates the job.
     *
     * @param router
     *     the router.
     * @param view
     *     the editor of the configuration, or {@code null} for a job without one.
     * @param input
     *     the edited configuration, or {@code null} for a job without an editor.
     * @param options
     *     the commit options of the save.
     */
    protected RouterJob(Router router, ConfigurationView view, ConfigurationInput input, RouterDescriptor options) {
        // The name passed here is replaced below by the step's name, a space and the router's
        // name. The logger is named after the router, so every job on one router shares one
        // logger.
        super(router.getName());
        this.router = router;
        this.view = view;
        this.input = input;
        this.options = options;
        this.jobLogger = LoggerFactory.getLogger("com.ralletix.jobs." + router.getName());
        // This constructor calls the subclass's getOperationType before the subclass's own fields
        // are set, so that method must not depend on them.
        setName(String.format("%s %s", getOperationType().getName(), router.getName()));
        // Not a user job, so the workbench opens no progress dialog for each step.
        setUser(false);
    }

    /**
     * Returns the step the job runs.
     *
     * @return the operation type.
     */
    public abstract OperationType getOperationType();

    /**
     * Chooses the step that runs after this job.
     *
     * @param remainingActions
     *     the steps of the save that follow this one, in order.
     * @return the step to run next, this job's own step to stop the save, or {@code null} when
     *     none is left.
     */
    public abstract OperationType resolveNextAction(List<OperationType> remainingActions);

    @Override
    public boolean belongsTo(Object family) {
        // Lets the job manager find, join or cancel every router job at once through FAMILY.
        return family == FAMILY || super.belongsTo(family);
    }

    /**
     * Returns the router.
     *
     * @return the router.
     */
    public Router getRouter() {
        return router;
    }

    /**
     * Returns the commit options of the save.
     *
     * @return the options.
     */
    public RouterDescriptor getOptions() {
        return options;
    }

    /**
     * Returns the user name and password to log in with.
     *
     * @return the credentials of the router.
     */
    protected Credentials getCredentials() {
        return router.getCredentials();
    }

    /**
     * Returns the logger of the router's jobs.
     *
     * @return the logger.
     */
    protected Logger getJobLogger() {
        return jobLogger;
    }

    /**
     * Returns the edit input of the configuration.
     *
     * @return the edit input, or {@code null} for a job without an editor.
     */
    public AbstractConfigEditor getConfigEditor() {
        return (input != null) ? input.getEditInput() : null;
    }

    /**
     * Returns the document of the edited configuration.
     *
     * @return the document, or {@code null} for a job without an editor.
     */
    protected IDocument getDocument() {
        return (input != null) ? input.getDocument() : null;
    }

    /**
     * Returns the editor of the configuration.
     *
     * @return the view, or {@code null}.
     */
    protected ConfigurationView getView() {
        return view;
    }

    /**
     * Returns the listener told of a commit: the one set, or else the one that confirms the
     * router's pending confirmed commit.
     *
     * @return the listener.
     */
    protected synchronized CommitListener getCommitListener() {
        // The manager's listener is fetched only when none was set. It is then kept, and a later
        // setCommitListener still replaces it.
        if (commitListener == null) {
            commitListener = CommitConfirmManager.getInstance().getCommitListener(router);
        }
        return commitListener;
    }

    /**
     * Sets the listener told of a commit.
     *
     * @param commitListener
     *     the listener.
     */
    public synchronized void setCommitListener(CommitListener commitListener) {
        this.commitListener = commitListener;
    }

    /**
     * Returns what the jobs of the save share.
     *
     * @return the job context.
     */
    protected synchronized JobContext getJobContext() {
        // A job that is not given a shared context makes one of its own, named after the job.
        if (jobContext == null) {
            jobContext = new JobContext(getName());
        }
        return jobContext;
    }

    /**
     * Sets what the jobs of the save share.
     *
     * @param jobContext
     *     the job context.
     */
    public synchronized void setJobContext(JobContext jobContext) {
        this.jobContext = jobContext;
    }

    /**
     * Returns the commit the job makes, which a confirmed commit records as awaiting
     * confirmation.
     *
     * @return the commit, or {@code null} for a job that makes none.
     */
    public CommitInfo getCommit() {
        return null;
    }

    /**
     * Returns the state that records the deadline of a confirmed commit made by this job.
     *
     * @return the state of the router's confirmed commits.
     */
    protected CommitState getConfirmTracker() {
        return CommitConfirmManager.getInstance().track(router, getCommit());
    }

    /**
     * Runs a task in the router's open session.
     *
     * @param task
     *     the task.
     * @param monitor
     *     the progress monitor.
     * @return the task's result.
     * @throws IllegalStateException
     *     if the router is not connected.
     */
    protected Object runInSession(SessionTask<?> task, IProgressMonitor monitor) {
        final ConnectionContext context = router.getConnectionContext();
        // A null context counts as not connected, and so does a context without a session.
        if (!(context instanceof SessionContext)) {
            throw new IllegalStateException(String.format("%s is not connected", router.getName()));
        }
        return task.callTask((SessionContext) context, monitor);
    }

    /**
     * Returns whether the configuration may be committed after this job: the job has not failed.
     *
     * @return {@code true} if a commit may follow.
     */
    protected boolean isCommitEnabled() {
        final IStatus current = outcome;
        // A missing outcome counts as success. ERROR (4) and CANCEL (8) block a commit; OK, INFO
        // and WARNING allow it.
        return current == null || current.getSeverity() < IStatus.ERROR;
    }

    /**
     * Returns the results of the operation.
     *
     * @return the results, or {@code null} before the operation has run.
     */
    public OperationResult[] getResults() {
        return results;
    }

    /**
     * Keeps the results of the operation.
     *
     * @param results
     *     the results.
     */
    protected void setResults(OperationResult[] results) {
        this.results = results;
        // The results the router gave are messages on the configuration's parts, shown with the
        // problems of the document, on the display's thread.
        if (getDocument() instanceof ParsingDocument) {
            final ParsingDocument document = (ParsingDocument) getDocument();
            // Off the display thread, syncExec waits until the annotations are updated, so they
            // match the new results when this returns. Without a running workbench they are
            // updated on the calling thread.
            if (Display.getCurrent() == null && PlatformUI.isWorkbenchRunning()) {
                PlatformUI.getWorkbench().getDisplay().syncExec(document::updateAnnotations);
            } else {
                document.updateAnnotations();
            }
        }
    }

    /**
     * Returns the diagnostics the job found in the configuration.
     *
     * @return the diagnostics, or {@code null} if none were found.
     */
    public Diagnostic[] getDiagnostics() {
        return diagnostics;
    }

    /**
     * Keeps the diagnostics the job found in the configuration.
     *
     * @param diagnostics
     *     the diagnostics.
     */
    protected void setDiagnostics(Diagnostic[] diagnostics) {
        this.diagnostics = diagnostics;
    }

    /**
     * Returns the outcome of the job.
     *
     * @return the outcome, or {@code null} before the job has finished.
     */
    public IStatus getOutcome() {
        return outcome;
    }

    /**
     * Records the outcome of the job.
     *
     * @param newOutcome
     *     the outcome.
     */
    protected void setOutcome(IStatus newOutcome) {
        this.outcome = newOutcome;
    }

    /**
     * Returns the last message the job reported.
     *
     * @return the message, or {@code null}.
     */
    public String getLastMessage() {
        return lastMessage;
    }

    /**
     * Reports a message: it is logged and shown in the status line of the configuration's editor.
     *
     * @param severity
     *     the {@link IStatus} severity.
     * @param message
     *     the message, or {@code null} to clear the status line.
     */
    protected void reportMessage(int severity, String message) {
        // A null message is kept too, so it clears lastMessage. It logs nothing but still clears
        // the status line.
        lastMessage = message;
        if (message != null) {
            // CANCEL is above ERROR, so it is logged as an error; OK and INFO are logged as info.
            if (severity >= IStatus.ERROR) {
                jobLogger.error(message);
            } else if (severity >= IStatus.WARNING) {
                jobLogger.warn(message);
            } else {
                jobLogger.info(message);
            }
        }
        showInStatusLine(severity, message);
    }

    /**
     * Reports a failure: it is logged with its stack and its message shown like
     * {@link #reportMessage(int, String)}.
     *
     * @param severity
     *     the {@link IStatus} severity.
     * @param error
     *     the failure.
     */
    protected void reportError(int severity, Throwable error) {
        final String message = String.format("%s failed: %s", getName(), error.getLocalizedMessage());
        lastMessage = message;
        // This is logged as an error whatever the severity. The severity only chooses how the
        // status line shows the message.
        jobLogger.error(message, error);
        showInStatusLine(severity, message);
    }

    private void showInStatusLine(final int severity, final String message) {
        final AbstractConfigurationEditor editor = (view != null) ? view.getEditor() : null;
        if (editor == null) {
            return;
        }
        // asyncExec keeps the job from waiting on the display thread. The editor may have no site
        // by the time this runs, hence the check.
        Display.getDefault().asyncExec(() -> {
            final IEditorSite site = editor.getEditorSite();
            if (site == null) {
                return;
            }
            final IStatusLineManager statusLine = site.getActionBars().getStatusLineManager();
            // An error message hides the normal message, so a non-error report must clear it
            // before its own message shows.
            if (severity >= IStatus.ERROR) {
                statusLine.setErrorMessage(message);
            } else {
                statusLine.setErrorMessage(null);
                statusLine.setMessage(message);
            }
        });
    }
}
