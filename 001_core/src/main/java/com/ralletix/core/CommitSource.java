package com.ralletix.core;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The source a platform gives the editor for the commits of its routers.
 */
public interface CommitSource {

    /**
     * Reads the commit history of a router through its session, and leaves the session ready to
     * read the configuration of a commit.
     */
    CommitHistory getCommitHistory(Session session, IProgressMonitor monitor);
}
