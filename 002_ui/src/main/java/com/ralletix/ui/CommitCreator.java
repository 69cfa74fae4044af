package com.ralletix.ui;

import com.ralletix.core.Commit;
import com.ralletix.core.RouterDescriptor;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Supplies the commit a rollback goes back to and the options of the commit that follows it.
 */
public interface CommitCreator {

    /**
     * Returns whether the commit must be read in a background job before the options can be
     * built.
     *
     * @return {@code true} if {@link #loadCommit(IProgressMonitor)} must run first.
     */
    boolean isBackgroundJobRequired();

    /**
     * Returns the commit the rollback goes back to.
     *
     * @return the commit.
     */
    Commit getRollbackTo();

    /**
     * Reads the commit the rollback goes back to.
     *
     * @param monitor
     *     the progress monitor.
     * @return the commit.
     */
    Commit loadCommit(IProgressMonitor monitor);

    /**
     * Returns the options of the commit that follows the rollback.
     *
     * @param commit
     *     the commit rolled back to, or {@code null}.
     * @param forRollback
     *     {@code true} for the commit of a rollback.
     * @return the options.
     */
    RouterDescriptor getCommitOptions(Commit commit, boolean forRollback);
}
