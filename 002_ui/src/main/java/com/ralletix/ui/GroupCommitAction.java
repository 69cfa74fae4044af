package com.ralletix.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.navigator.ICommonViewerWorkbenchSite;

/**
 * Confirms, or rolls back, the confirmed commits of a router and of the other routers of its
 * project that have one awaiting confirmation.
 */
public class GroupCommitAction extends RouterCommitAction {

    /**
     * Creates the action.
     *
     * @param prefix
     *     the prefix of the action's label and tooltip keys.
     * @param site
     *     the site the action runs in.
     * @param router
     *     the router whose group is confirmed.
     * @param lastCommitProvider
     *     finds the commit awaiting confirmation and builds the options.
     * @param rollback
     *     {@code true} to roll back instead of confirming.
     */
    public GroupCommitAction(String prefix, ICommonViewerWorkbenchSite site, RouterHandle router,
        LastCommitProvider lastCommitProvider, boolean rollback) {
        super(prefix, site, router, lastCommitProvider, rollback);
    }

    @Override
    protected List<RouterHandle> getRouters() {
        final List<RouterHandle> routers = new ArrayList<RouterHandle>();
        // Without a router there is no group; an empty list is returned, never null.
        if (getRouter() == null) {
            return routers;
        }
        // The action's own router always comes first and is included even when nothing awaits
        // confirmation on it.
        routers.add(getRouter());
        for (RouterHandle member : ProjectModelLocator.getInstance().getGroup(getRouter())) {
            // The group also contains this router, which is skipped here so it is not listed
            // twice; members with no pending confirmation are left out.
            if (!member.equals(getRouter()) && CommitConfirmManager.getPendingConfirmation(member.getId()) != null) {
                routers.add(member);
            }
        }
        return routers;
    }
}
