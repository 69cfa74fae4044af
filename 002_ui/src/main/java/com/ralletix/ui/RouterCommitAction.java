package com.ralletix.ui;

import com.ralletix.core.CommitInfo;
import com.ralletix.core.RouterDescriptor;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListResourceBundle;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.navigator.ICommonViewerWorkbenchSite;

/**
 * Confirms, or rolls back, the confirmed commit of a router. It finds the commit that awaits
 * confirmation, builds the options of the commit that confirms or rolls it back, and opens the
 * Save Routers wizard on them; the wizard runs the commit. Subclasses choose other routers: the
 * router's group, or every router with a commit awaiting confirmation.
 */
public class RouterCommitAction extends Action {

    /** The labels and tooltips of the confirm and rollback actions, by key prefix. */
    private static final ResourceBundle LABELS = new ListResourceBundle() {

        @Override
        protected Object[][] getContents() {
            // Keys are a prefix plus "label" or "tooltip", so a prefix passed to the constructor
            // must end with the dot.
            return new Object[][] {
                {"Configuration.CommitRouter.label", "Confirm Commit"},
                {"Configuration.CommitRouter.tooltip", "Confirm the confirmed commit of this router"},
                {"Configuration.RollbackRouter.label", "Roll Back Confirmed Commit"},
                {"Configuration.RollbackRouter.tooltip", "Roll back the confirmed commit of this router"},
                {"Configuration.CommitGroup.label", "Confirm Commits of Group"},
                {"Configuration.CommitGroup.tooltip", "Confirm the confirmed commits of the routers of this project"},
                {"Configuration.RollbackGroup.label", "Roll Back Confirmed Commits of Group"},
                {"Configuration.RollbackGroup.tooltip", "Roll back the confirmed commits of the routers of this project"},
                {"Configuration.CommitAll.label", "Confirm All Commits"},
                {"Configuration.CommitAll.tooltip", "Confirm every confirmed commit awaiting confirmation"},
                {"Configuration.RollbackAll.label", "Roll Back All Confirmed Commits"},
                {"Configuration.RollbackAll.tooltip", "Roll back every confirmed commit awaiting confirmation"},
            };
        }
    };

    private final ICommonViewerWorkbenchSite site;
    private final RouterHandle router;
    private final LastCommitProvider lastCommitProvider;
    private final boolean rollback;

    /**
     * Creates the action.
     *
     * @param prefix
     *     the prefix of the action's label and tooltip keys.
     * @param site
     *     the site the action runs in.
     * @param router
     *     the router, or {@code null} for actions that choose their routers otherwise.
     * @param lastCommitProvider
     *     finds the commit awaiting confirmation and builds the options.
     * @param rollback
     *     {@code true} to roll the commit back instead of confirming it.
     */
    public RouterCommitAction(String prefix, ICommonViewerWorkbenchSite site, RouterHandle router,
        LastCommitProvider lastCommitProvider, boolean rollback) {
        this.site = site;
        this.router = router;
        this.lastCommitProvider = lastCommitProvider;
        this.rollback = rollback;
        setText(label(prefix + "label"));
        setToolTipText(label(prefix + "tooltip"));
    }

    private static String label(String key) {
        try {
            return LABELS.getString(key);
        } catch (MissingResourceException e) {
            // An unknown key is shown as its own text instead of failing the action.
            return key;
        }
    }

    /**
     * Returns the router of the action.
     *
     * @return the router, or {@code null}.
     */
    protected RouterHandle getRouter() {
        return router;
    }

    /**
     * Returns whether the action rolls back.
     *
     * @return {@code true} for a rollback.
     */
    protected boolean isRollback() {
        return rollback;
    }

    /**
     * Returns the site the action runs in.
     *
     * @return the site.
     */
    protected ICommonViewerWorkbenchSite getSite() {
        return site;
    }

    /**
     * Returns the routers the action confirms or rolls back.
     *
     * @return the action's router.
     */
    protected List<RouterHandle> getRouters() {
        // The base action works on its single router; subclasses override this to act on a group
        // or on every router awaiting confirmation.
        return (router != null) ? Collections.singletonList(router) : Collections.<RouterHandle>emptyList();
    }

    @Override
    public void run() {
        final Shell shell = site.getShell();
        final List<RouterHandle> routers = getRouters();
        // With no routers, the wizard is never opened.
        if (routers.isEmpty()) {
            MessageDialog.openInformation(shell, getText(), "No commit confirmed is awaiting confirmation");
            return;
        }
        // The wizard is made before the loop so that each router's rollback point and each
        // vendor's options can be added to it.
        final SaveRoutersWizard wizard = new SaveRoutersWizard(routers, rollback, site.getPage());
        final List<String> missing = new ArrayList<String>();
        for (RouterHandle each : routers) {
            final CommitInfo lastCommit = findLastCommit(shell, each);
            // Only a router's newest commit awaits confirmation: a confirmed commit that a later
            // one, such as the router's own rollback, followed has none left to confirm.
            if (rollback ? lastCommit == null : lastCommit != null && lastCommit.getSequenceNumber() > 0) {
                // Reached for a rollback when no commit was found, or for a confirm whose commit
                // has a sequence number above 0. A confirm with no commit found still goes to the
                // wizard.
                missing.add(each.getName());
                continue;
            }
            if (lastCommit != null) {
                wizard.setRollbackPoint(each, lastCommit);
            }
            // Options are built once per vendor, from the first router of that vendor, and the
            // vendor's later routers share them.
            if (wizard.getRouterConfig(each.getVendor()) == null) {
                final RouterDescriptor options = lastCommitProvider.buildCommitOptions(lastCommit, rollback);
                wizard.setRouterConfig(each.getVendor(), options);
            }
        }
        if (!missing.isEmpty()) {
            MessageDialog.openError(shell, getText(), String.format(rollback ? "No confirmed commit to roll back was found on %s"
                : "No confirmed commit awaits confirmation on %s", String.join(", ", missing)));
            // When only some routers lack a commit, the wizard still opens after the error, with
            // the full router list it was created with.
            if (missing.size() == routers.size()) {
                return;
            }
        }
        new WizardDialog(shell, wizard).open();
    }

    /**
     * Finds the commit of a router that awaits confirmation: the one recorded when it was made,
     * or else, for the action's own router, the last confirmed commit of its history.
     */
    private CommitInfo findLastCommit(Shell shell, RouterHandle each) {
        // A confirmation recorded under the router's id takes precedence over every other source.
        final CommitState pending = CommitConfirmManager.getPendingConfirmation(each.getId());
        if (pending != null && pending.getLastCommit() != null) {
            return pending.getLastCommit();
        }
        // Routers other than the action's own can only use the recorded confirmation.
        if (!each.equals(router)) {
            return null;
        }
        // A commit the provider already holds is used before any search of the history.
        if (lastCommitProvider.getLastCommit() != null) {
            return lastCommitProvider.getLastCommit();
        }
        if (!lastCommitProvider.canFindLastCommit()) {
            return null;
        }
        final CommitInfo[] found = new CommitInfo[1];
        try {
            // The search runs forked and can be cancelled; the one-element array carries the
            // result out of the lambda, which cannot assign a local.
            new ProgressMonitorDialog(shell).run(true, true,
                monitor -> found[0] = lastCommitProvider.retrieveLastCommit(monitor));
        } catch (InvocationTargetException e) {
            // Only the cause is logged; found stays null, so the router is treated as having no
            // commit.
            RalletixUi.log(org.slf4j.LoggerFactory.getLogger(RouterCommitAction.class),
                com.ralletix.core.LogLevel.ERROR, String.format("Failed to read the commits of %s", each.getName()),
                e.getCause());
        } catch (InterruptedException e) {
            // The interrupt flag is restored, and whatever was found, normally nothing, is
            // returned.
            Thread.currentThread().interrupt();
        }
        return found[0];
    }
}
