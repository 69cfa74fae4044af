package com.ralletix.ui;

import com.ralletix.core.CommitInfo;

import org.eclipse.core.resources.IFile;

/**
 * The confirmed commit of one router: its deadline, after which the router rolls it back, the
 * commit itself and whether it has been confirmed.
 */
public final class CommitState {

    private final String routerId;
    private final CommitConfirmManager manager;
    private IFile file;
    /**
     * Null until the router's first confirmed commit; confirm leaves it set.
     */
    private Long confirmDeadline;
    private CommitInfo lastCommit;
    private boolean confirmed;

    CommitState(CommitConfirmManager manager, String routerId) {
        this.manager = manager;
        this.routerId = routerId;
    }

    /**
     * Returns the id of the router.
     *
     * @return the router id.
     */
    public String getRouterId() {
        return routerId;
    }

    /**
     * Returns the file that defines the router.
     *
     * @return the router file, or {@code null} if the router is not kept in the workspace.
     */
    public synchronized IFile getFile() {
        return file;
    }

    synchronized void setFile(IFile file) {
        this.file = file;
    }

    /**
     * Returns the time by which the last confirmed commit must be confirmed.
     *
     * @return the deadline in milliseconds since the epoch, or {@code null} if the router has had
     *     no confirmed commit.
     */
    public synchronized Long getConfirmDeadline() {
        return confirmDeadline;
    }

    /**
     * Records a confirmed commit and its deadline, and tells the listeners.
     *
     * @param deadline
     *     the deadline in milliseconds since the epoch.
     */
    public void setConfirmDeadline(long deadline) {
        synchronized (this) {
            confirmDeadline = Long.valueOf(deadline);
            // A new confirmed commit is pending again, even if an earlier one was confirmed.
            confirmed = false;
        }
        // The manager is told after the lock is released, so its work does not run while holding
        // this state's monitor.
        manager.deadlineSet(this, deadline);
    }

    /**
     * Returns the commit that awaits confirmation.
     *
     * @return the commit, or {@code null} if none is known.
     */
    public synchronized CommitInfo getLastCommit() {
        return lastCommit;
    }

    synchronized void setLastCommit(CommitInfo lastCommit) {
        this.lastCommit = lastCommit;
    }

    /**
     * Returns whether a confirmed commit awaits confirmation: it has neither been confirmed nor
     * reached its deadline.
     *
     * @return {@code true} if it is pending.
     */
    public synchronized boolean isPending() {
        // A commit stops being pending at its deadline even without confirm. With a deadline of
        // 10000 and a current time of 10000 it is no longer pending.
        return confirmDeadline != null && !confirmed && System.currentTimeMillis() < confirmDeadline.longValue();
    }

    /**
     * Records that a later commit confirmed the pending one, or that the router rolled it back.
     * The deadline is kept, so the state still shows that there was a confirmed commit.
     *
     * @return {@code true} if a commit was pending.
     */
    synchronized boolean confirm() {
        // Read before the flag is set, so the result tells whether this call ended a pending
        // commit.
        final boolean wasPending = isPending();
        confirmed = true;
        return wasPending;
    }
}
