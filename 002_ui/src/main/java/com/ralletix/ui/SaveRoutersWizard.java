package com.ralletix.ui;

import com.ralletix.core.CommitInfo;
import com.ralletix.core.GroupProgress;
import com.ralletix.core.OperationType;
import com.ralletix.core.RouterDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Saves the edited configurations of routers to the routers, checks and commits them, and reads
 * them back; or, for a rollback, rolls the routers back and commits. The extension of each
 * router platform adds the page that chooses its commit options. On finish one background job
 * runs the steps router by router: each step is a {@link RouterJob} made by the platform's commit
 * options, and the outcome of each step chooses the next.
 */
public class SaveRoutersWizard extends Wizard {

    /** The steps of a save. */
    private static final List<OperationType> SAVE_STEPS = Collections.unmodifiableList(Arrays.asList(
        OperationType.CONNECT, OperationType.SAVE, OperationType.CHECK, OperationType.COMMIT, OperationType.RETRIEVE));

    /** The steps of a rollback. */
    private static final List<OperationType> ROLLBACK_STEPS = Collections.unmodifiableList(Arrays.asList(
        OperationType.CONNECT, OperationType.ROLLBACK, OperationType.COMMIT));

    /** The work each step takes in the progress of the save. */
    private static final int STEP_WORK = 100;

    private final List<RouterHandle> routers;
    private final boolean rollback;
    private final IWorkbenchPage page;
    private final Map<String, RouterDescriptor> routerConfigs = new HashMap<String, RouterDescriptor>();
    private final Map<String, CommitInfo> rollbackPoints = new HashMap<String, CommitInfo>();

    /**
     * Creates the wizard.
     *
     * @param routers
     *     the routers to save to.
     * @param rollback
     *     {@code true} to roll the routers back instead of saving to them.
     * @param page
     *     the workbench page whose open editors hold the edited configurations.
     */
    public SaveRoutersWizard(List<RouterHandle> routers, boolean rollback, IWorkbenchPage page) {
        // The list is copied, so later changes to the caller's list do not change the routers
        // saved to.
        this.routers = new ArrayList<RouterHandle>(routers);
        this.rollback = rollback;
        this.page = page;
        setWindowTitle(UiStrings.SaveRoutersWizard_Title);
        // The work runs in a background job after the dialog closes, so the dialog needs no
        // progress part.
        setNeedsProgressMonitor(false);
    }

    /**
     * Returns whether the wizard rolls the routers back, which selects the pages its platforms
     * add.
     *
     * @return {@code true} for a rollback.
     */
    public boolean isRollback() {
        return rollback;
    }

    /**
     * Returns the routers the wizard saves to.
     *
     * @return the routers.
     */
    public List<RouterHandle> getRouters() {
        return Collections.unmodifiableList(routers);
    }

    /**
     * Sets the commit options the page of a platform starts from.
     *
     * @param routerType
     *     the platform, such as {@code junos}.
     * @param options
     *     the options.
     */
    public void setRouterConfig(String routerType, RouterDescriptor options) {
        routerConfigs.put(routerType, options);
    }

    /**
     * Returns the commit options the page of a platform starts from.
     *
     * @param routerType
     *     the platform.
     * @return the options, or {@code null} to start from the preferences.
     */
    public RouterDescriptor getRouterConfig(String routerType) {
        return routerConfigs.get(routerType);
    }

    /**
     * Sets the commit a router is rolled back from.
     *
     * @param router
     *     the router.
     * @param commit
     *     the commit whose changes the rollback undoes.
     */
    public void setRollbackPoint(Router router, CommitInfo commit) {
        rollbackPoints.put(router.getId(), commit);
    }

    @Override
    public void addPages() {
        final Set<String> vendors = new LinkedHashSet<String>();
        for (RouterHandle router : routers) {
            // Each platform's pages are added once, with the first of its routers. The linked set
            // keeps the pages in the order the platforms first appear.
            if (vendors.add(router.getVendor())) {
                final EditConfigurationExtension extension = RalletixUi.getEditConfigurationExtension(router.getVendor());
                if (extension == null) {
                    throw new IllegalStateException(String.format("No commit options for %s routers", router.getVendor()));
                }
                extension.addWizardPages(this, router);
            }
        }
    }

    @Override
    public boolean performFinish() {
        final List<Run> runs = new ArrayList<Run>();
        for (IWizardPage wizardPage : getPages()) {
            if (wizardPage instanceof CommitOptionsHost) {
                final CommitOptionsHost host = (CommitOptionsHost) wizardPage;
                final CommitOptions options = host.getCommitOptions();
                for (RouterHandle router : routers) {
                    // Platforms match ignoring case. A router whose platform has no hosted options
                    // page gets no run and is not saved.
                    if (router.getVendor().equalsIgnoreCase(host.getRouterType())) {
                        // The editor is looked up here, on the display thread, before the job
                        // starts. The rollback point is null for a router not given one.
                        runs.add(new Run(router, options, findCandidateEditor(page, router), rollbackPoints.get(router.getId())));
                    }
                }
            }
        }
        if (runs.isEmpty()) {
            // Returning false keeps the wizard open when no router has options.
            return false;
        }
        final Job job = new Job(rollback ? "Roll back routers" : "Save routers") {

            @Override
            protected IStatus run(IProgressMonitor monitor) {
                // Failures are shown in the wizard's own error dialog. The job returns OK so the
                // workbench does not report them a second time.
                final IStatus status = runSteps(runs, rollback);
                if (!status.isOK()) {
                    showResult(status);
                }
                return Status.OK_STATUS;
            }
        };
        job.setUser(true);
        job.schedule();
        return true;
    }

    /**
     * Runs the steps of a save or rollback on each router in turn and gathers their outcomes.
     *
     * @param runs
     *     the routers and their options.
     * @param rollback
     *     {@code true} for the steps of a rollback.
     * @return the outcomes.
     */
    static IStatus runSteps(List<Run> runs, boolean rollback) {
        final List<OperationType> steps = rollback ? ROLLBACK_STEPS : SAVE_STEPS;
        final GroupProgress progress = new GroupProgress(rollback ? "Roll back routers" : "Save routers",
            STEP_WORK * steps.size() * runs.size());
        final MultiStatus result = new MultiStatus(RalletixUi.PLUGIN_ID, 0,
            rollback ? "Roll back routers" : "Save routers", null);
        // One context for the whole save, so the commits on the routers form one group.
        final JobContext context = new JobContext(rollback ? "Roll back routers" : "Save routers");
        try {
            for (Run run : runs) {
                // Routers run one after another, and a failed router does not stop the next.
                result.add(runSteps(run, steps, progress, context));
            }
        } finally {
            progress.done();
        }
        return result;
    }

    /**
     * Runs the steps on one router: each step's job runs to its end, then chooses the next; a
     * job that chooses its own step again stops the router's steps.
     */
    private static IStatus runSteps(Run run, List<OperationType> steps, GroupProgress progress, JobContext context) {
        final MultiStatus result = new MultiStatus(RalletixUi.PLUGIN_ID, 0, run.router.getName(), null);
        final ConfigurationView view = run.view;
        final ConfigurationInput input = run.input;
        int index = 0;
        while (index < steps.size()) {
            final OperationType type = steps.get(index);
            // A null job means the platform has no such step. That step is skipped and the next
            // one in order runs.
            final RouterJob job = run.options.createOperationWithPoint(run.router, view, input, null, type,
                run.rollbackFrom, false, progress);
            if (job == null) {
                index++;
                continue;
            }
            // The context is set before scheduling, so the job never makes a context of its own.
            job.setJobContext(context);
            job.schedule();
            try {
                // This blocks the background thread, not the display, until the step ends.
                job.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // An interrupt stops this router's steps, and the interrupt flag is restored for
                // the caller.
                result.add(new Status(IStatus.CANCEL, RalletixUi.PLUGIN_ID, "Interrupted", e));
                break;
            }
            if (job.getOutcome() != null) {
                result.add(job.getOutcome());
            }
            final List<OperationType> remaining = new ArrayList<OperationType>(steps.subList(index + 1, steps.size()));
            // A job after which no commit may follow takes the commit out of the remaining steps.
            if (!job.isCommitEnabled()) {
                // remove(Object) drops only the first COMMIT; each step list holds at most one.
                remaining.remove(OperationType.COMMIT);
            }
            final OperationType next = job.resolveNextAction(remaining);
            // A job that returns null, or its own step, ends this router's steps.
            if (next == null || next == type) {
                break;
            }
            // The index is taken in the full rest of the steps, so a removed COMMIT does not shift
            // it, and a step missing from remaining stops the router. Example: after SAVE at index
            // 1, choosing COMMIT finds it at 1 in [CHECK, COMMIT, RETRIEVE], so index becomes 1 +
            // 1 + 1 = 3.
            final int nextIndex = remaining.contains(next) ? steps.subList(index + 1, steps.size()).indexOf(next) : -1;
            if (nextIndex < 0) {
                break;
            }
            index += nextIndex + 1;
        }
        return result;
    }

    /**
     * Finds the open editor of a router's candidate configuration; the router's active
     * configuration and the commits of its history, opened on their sources, are only looked at.
     */
    static AbstractConfigurationEditor findCandidateEditor(IWorkbenchPage page, Router router) {
        if (page == null) {
            return null;
        }
        for (IEditorReference reference : page.getEditorReferences()) {
            // false leaves unrestored editors unrestored, so they are not searched.
            final IEditorPart part = reference.getEditor(false);
            if (part instanceof AbstractConfigurationEditor) {
                final AbstractConfigurationEditor editor = (AbstractConfigurationEditor) part;
                final ConfigurationEditInput editInput = editor.getEditInput();
                // Only an edit input without a configuration type is taken as the candidate.
                if (editInput instanceof AbstractConfigEditor && editInput.getConfigurationType() == null
                    && router.equals(editInput.getRouterElement())) {
                    return editor;
                }
            }
        }
        return null;
    }

    private void showResult(final IStatus status) {
        final Display display = Display.getDefault();
        // The dialog opens later on the display thread, since this is called from the job's
        // thread.
        display.asyncExec(() -> ErrorDialog.openError(display.getActiveShell(), getWindowTitle(),
            rollback ? "The rollback did not succeed on every router" : "The save did not succeed on every router",
            status));
    }

    /** One router with the options, editor and rollback point it is saved with. */
    static final class Run {
        final Router router;
        final CommitOptions options;
        final ConfigurationView view;
        final ConfigurationInput input;
        final CommitInfo rollbackFrom;

        Run(Router router, CommitOptions options, AbstractConfigurationEditor editor, CommitInfo rollbackFrom) {
            this.router = router;
            this.options = options;
            // Without an open editor the steps run on the router alone, starting with a connect.
            this.view = (editor != null) ? new ConfigurationView(editor) : null;
            // findCandidateEditor only returns editors whose input is an AbstractConfigEditor, so
            // this cast holds for the editors it finds.
            this.input = (editor != null)
                ? new ConfigurationInput((AbstractConfigEditor) editor.getEditInput(), editor.getDocumentProvider())
                : null;
            this.rollbackFrom = rollbackFrom;
        }
    }
}
