package com.ralletix.ui;

/**
 * Told when the confirmed commits outstanding on the routers change: a confirmed commit was made,
 * confirmed, or rolled back by its router when its deadline passed.
 */
public interface ConfirmationListener {

    /**
     * Called when the outstanding confirmed commits change. By default a listener drops what it
     * shows of commits that are no longer pending.
     *
     * @param manager
     *     the manager that tracks them.
     */
    default void onCommitConfirmChanged(CommitConfirmManager manager) {
        // By default a change only drops stale commits; a listener that shows more overrides this
        // method or clearStaleCommit.
        clearStaleCommit(manager);
    }

    /**
     * Drops what the listener shows of commits that are no longer pending. A listener that shows
     * nothing of single commits has nothing to drop.
     *
     * @param manager
     *     the manager that tracks the commits.
     */
    default void clearStaleCommit(CommitConfirmManager manager) {
        // Nothing is shown of single commits, so nothing goes stale.
    }
}
