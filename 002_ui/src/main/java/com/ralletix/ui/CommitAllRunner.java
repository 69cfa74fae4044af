package com.ralletix.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.navigator.ICommonViewerWorkbenchSite;

/**
 * Confirms, or rolls back, every confirmed commit awaiting confirmation, on whichever routers of
 * the workbench they were made.
 */
public class CommitAllRunner extends RouterCommitAction {

    /**
     * Creates the runner.
     *
     * @param prefix
     *     the prefix of the action's label and tooltip keys.
     * @param site
     *     the site the action runs in.
     * @param router
     *     a router to include even without a recorded pending commit, or {@code null}.
     * @param lastCommitProvider
     *     finds the commit awaiting confirmation and builds the options.
     * @param rollback
     *     {@code true} to roll back instead of confirming.
     */
    public CommitAllRunner(String prefix, ICommonViewerWorkbenchSite site, RouterHandle router,
        LastCommitProvider lastCommitProvider, boolean rollback) {
        super(prefix, site, router, lastCommitProvider, rollback);
    }

    @Override
    protected List<RouterHandle> getRouters() {
        final List<RouterHandle> routers = new ArrayList<RouterHandle>();
        // The router given to the runner comes first. The routers with pending commits follow, in
        // the order the manager records them.
        if (getRouter() != null) {
            routers.add(getRouter());
        }
        for (String id : CommitConfirmManager.getPendingRouterIds()) {
            final RouterHandle pending = RouterHandle.forId(id);
            // Ids with no router are skipped. The contains check keeps a router that is also
            // pending from being added twice.
            if (pending != null && !routers.contains(pending)) {
                routers.add(pending);
            }
        }
        return routers;
    }
}
