package com.ralletix.core;

import org.eclipse.core.runtime.SubMonitor;

/**
 * Gives the commits known for a router, as the editor needs them to tag and record a new commit.
 */
public interface CommitSetSource {

    /**
     * @param session
     *            the session to the router
     * @param monitor
     *            progress
     * @return the commits known for the router
     */
    CommitSet getCommitSet(RouterSession session, SubMonitor monitor);
}
