package com.ralletix.ui;

import com.ralletix.core.CommitInfo;
import com.ralletix.core.RouterDescriptor;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Finds the confirmed commit that a confirm or rollback action works on, and the commit options
 * of the commit that confirms or rolls it back.
 */
public interface LastCommitProvider {

    /**
     * Returns whether the last commit is unknown but can be read from the router's history.
     *
     * @return {@code true} if {@link #retrieveLastCommit(IProgressMonitor)} is needed and
     *     possible.
     */
    boolean canFindLastCommit();

    /**
     * Returns the confirmed commit that is known to await confirmation.
     *
     * @return the commit, or {@code null} if none is known.
     */
    CommitInfo getLastCommit();

    /**
     * Reads the last confirmed commit from the router's history.
     *
     * @param monitor
     *     the progress monitor.
     * @return the commit, or {@code null} if the history holds none.
     */
    CommitInfo retrieveLastCommit(IProgressMonitor monitor);

    /**
     * Builds the options of the commit that confirms or rolls back a confirmed commit.
     *
     * @param prevCommit
     *     the confirmed commit, or {@code null} if it is not known.
     * @param rollback
     *     {@code true} for a rollback.
     * @return the options.
     */
    RouterDescriptor buildCommitOptions(CommitInfo prevCommit, boolean rollback);
}
