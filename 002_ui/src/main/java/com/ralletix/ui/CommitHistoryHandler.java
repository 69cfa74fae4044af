package com.ralletix.ui;

import com.ralletix.core.Commit;
import com.ralletix.core.CommitHistory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * "Commit History" on a router: the commits the platform's commit source reads from the router,
 * connected first if need be, are offered for choice; the commit chosen is opened read-only,
 * compared with the router's configuration open in an editor, or rolled back to through the
 * Save Routers wizard, whose rollback loads the commit's configuration and commits it.
 */
public class CommitHistoryHandler extends AbstractHandler {

    private static final String TITLE = "Commit History";

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // This throws if there is no active window.
        final IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
        final RouterHandle router = RouterSelection.getRouter(event);
        if (router == null) {
            throw new ExecutionException("Select a router file to show the commit history of");
        }
        final EditConfigurationExtension extension = EditConfigurationHandler.getExtension(router);
        final Job job = new Job(String.format("Read the commit history of %s", router.getName())) {

            @Override
            protected IStatus run(IProgressMonitor monitor) {
                // The work is split into three equal steps: loading the connect strategy,
                // connecting, and reading the history.
                final SubMonitor progress = SubMonitor.convert(monitor, 3);
                // The connect job opens a session whose router went away again, as Edit Configuration's does.
                final IStatus connected = EditConfigurationHandler.connect(router, extension,
                    extension.loadDefaultStrategy(router, progress.split(1)), progress.split(1));
                if (!connected.isOK()) {
                    // The workbench shows the connect job's failure.
                    return Status.CANCEL_STATUS;
                }
                // The session is read after the connect, so it is the one the connect opened.
                final CommitHistory history = extension.getCommitSource().getCommitHistory(router.getSession(),
                    progress.split(1));
                // The dialogs must run on the UI thread. The active page is read there, when the
                // history is ready.
                Display.getDefault().asyncExec(() -> choose(window.getActivePage(), router, extension, history));
                return Status.OK_STATUS;
            }
        };
        // A user job, so the workbench shows its progress and its failures.
        job.setUser(true);
        job.schedule();
        // This returns at once; the history is read and offered by the job.
        return null;
    }

    /**
     * Offers the commits for choice, then what to do with the one chosen.
     */
    private static void choose(IWorkbenchPage page, RouterHandle router, EditConfigurationExtension extension,
        CommitHistory history) {
        final Shell shell = page.getWorkbenchWindow().getShell();
        final List<Commit> commits = new ArrayList<Commit>();
        for (Commit commit : history.getCommits()) {
            // Only the commits the router still lists can be read or rolled back to.
            if (commit.hasSequenceNumber()) {
                commits.add(commit);
            }
        }
        final ElementListSelectionDialog dialog = new ElementListSelectionDialog(shell, new LabelProvider() {

            @Override
            public String getText(Object element) {
                return describe((Commit) element);
            }
        });
        dialog.setTitle(TITLE);
        dialog.setMessage(String.format("Select a commit of %s", router.getName()));
        dialog.setElements(commits.toArray());
        // Cancelling the dialog, or choosing nothing, ends here.
        if (dialog.open() != ElementListSelectionDialog.OK || dialog.getFirstResult() == null) {
            return;
        }
        final Commit commit = (Commit) dialog.getFirstResult();
        // The answers are the button indexes 0 to 3. Cancel, or closing the dialog, matches none
        // of the branches below and does nothing.
        final int choice = new MessageDialog(shell, TITLE, null, describe(commit), MessageDialog.QUESTION,
            new String[] {"Open", "Compare with Editor", "Roll Back to It", "Cancel"}, 0).open();
        try {
            if (choice == 0) {
                page.openEditor(extension.newCommitEditInput(router, commit), extension.getEditorId());
            } else if (choice == 1) {
                compare(page, router, extension, commit);
            } else if (choice == 2) {
                rollBack(page, router, extension, commit);
            }
        } catch (PartInitException e) {
            MessageDialog.openError(shell, TITLE, String.format("Failed to open %s: %s", describe(commit), e.getMessage()));
        }
    }

    /**
     * Compares the configuration of the router open in an editor, as the editor shows it now,
     * with the commit.
     */
    private static void compare(IWorkbenchPage page, RouterHandle router, EditConfigurationExtension extension,
        Commit commit) {
        // Comparing needs the router's configuration open in an editor; the editor's current text
        // is compared, not a saved copy.
        final AbstractConfigurationEditor editor = SaveRoutersWizard.findCandidateEditor(page, router);
        if (editor != null) {
            final AbstractConfigEditor editing = (AbstractConfigEditor) editor.getEditInput();
            // The editor's own input has no commit; the other side is a new read-only input for
            // the chosen commit.
            editing.compareConfigs(
                new EditInputReference(editor.getDocumentProvider(), editing, null, editing.getDescription()),
                new EditInputReference(editor.getDocumentProvider(),
                    (AbstractConfigEditor) extension.newCommitEditInput(router, commit), commit,
                    String.format("%s: %s", router.getName(), describe(commit)))).open(page);
            return;
        }
        MessageDialog.openInformation(page.getWorkbenchWindow().getShell(), TITLE,
            String.format("Open the configuration of %s with Edit Configuration to compare it with a commit",
                router.getName()));
    }

    /**
     * Rolls the router back to the commit: the rollback undoes the commit that followed it, and
     * the commit that follows the rollback takes its options from the platform's rollback source.
     */
    private static void rollBack(IWorkbenchPage page, RouterHandle router, EditConfigurationExtension extension,
        Commit commit) {
        final Shell shell = page.getWorkbenchWindow().getShell();
        // A commit with no successor is the active configuration, so there is nothing to roll
        // back.
        if (commit.getSuccessor() == null) {
            MessageDialog.openInformation(shell, TITLE, String.format("%s is the active configuration of %s",
                describe(commit), router.getName()));
            return;
        }
        final CommitCreator source = extension.createRollbackCommitSource(commit);
        final SaveRoutersWizard wizard = new SaveRoutersWizard(Collections.singletonList(router), true, page);
        // Rolling back to a commit undoes the commit that followed it, so the rollback point is
        // the successor.
        wizard.setRollbackPoint(router, commit.getSuccessor());
        // The options come from the rollback source, built for the commit it rolls back to and
        // marked as a rollback.
        wizard.setRouterConfig(router.getVendor(), source.getCommitOptions(source.getRollbackTo(), true));
        new WizardDialog(shell, wizard).open();
    }

    private static String describe(Commit commit) {
        // The number is padded, so the list, which sorts its labels, keeps the history's order.
        return String.format("%3d  %s  %s  %s", commit.getSequenceNumber(), commit.getDateTime(), commit.getUserName(),
            (commit.getName() != null) ? commit.getName().trim() : "");
    }
}
