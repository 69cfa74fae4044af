package com.ralletix.core;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;

/**
 * A lock that tasks take in turn, first come first served; a thread may take it again while it
 * holds it. A task that has to wait shows in its progress the lock's name, the task holding it and
 * the locks the waiting task already holds, and can be cancelled while it waits.
 */
public class ProgressLock {

    /** How often a waiting task looks whether it was cancelled. */
    private static final long POLL_MILLIS = 100;

    private final String name;

    private final Sync sync;

    public ProgressLock() {
        this("lock");
    }

    protected ProgressLock(String name) {
        this.name = name;
        this.sync = new Sync();
    }

    /**
     * Creates a lock under another name that is the same lock as the given one: taking either
     * takes both.
     */
    protected ProgressLock(String name, ProgressLock same) {
        this.name = name;
        // The two locks share the Sync, so they share the holds, the hold count and the owner
        // task.
        this.sync = same.sync;
    }

    public String getName() {
        return name;
    }

    /**
     * Takes the lock for a task, waiting as long as it is held by another thread.
     */
    public void lock(String task) {
        acquire(task, null, null);
    }

    /**
     * Takes the lock for a task, showing the wait in the given progress.
     *
     * @return the progress, to do the work under the lock in
     * @throws OperationCanceledException
     *             when the task is cancelled while it waits
     */
    public ProgressContext lock(String task, ProgressContext progress) {
        // A null progress means waiting without a message or any way to cancel, and null is
        // returned.
        acquire(task, progress != null ? progress.getMonitor() : null, null);
        return progress;
    }

    /**
     * Takes the lock for a task that already holds other locks, showing the wait in the monitor.
     */
    public void lock(String task, IProgressMonitor monitor, ProgressLock[] heldLocks) {
        acquire(task, monitor, heldLocks);
    }

    /**
     * Takes the lock, without progress, for a task that already holds other locks.
     */
    public void lock(String task, ProgressLock[] heldLocks) {
        acquire(task, null, heldLocks);
    }

    /**
     * Gives the lock back; a thread that took it several times gives it back as often.
     */
    public void unlock() {
        // The owner is cleared only on the outermost unlock, and before the release. Clearing it
        // after the release could erase the task of a thread that has just taken the lock.
        if (sync.lock.getHoldCount() == 1) {
            sync.ownerTask = null;
        }
        sync.lock.unlock();
    }

    /**
     * Whether some thread holds the lock.
     */
    public boolean isLocked() {
        return sync.lock.isLocked();
    }

    /**
     * The task that holds the lock, or null.
     */
    public String getOwnerTask() {
        return sync.ownerTask;
    }

    /**
     * Takes the lock, reporting the wait to the monitor when there is one.
     *
     * @param heldLocks
     *            locks the task already holds, named in the progress while it waits; or null
     */
    protected void acquire(String task, IProgressMonitor monitor, ProgressLock[] heldLocks) {
        // A free lock, or one this thread already holds, is taken at once with no message.
        if (!sync.lock.tryLock()) {
            // The holder may still be null when the owning thread has taken the lock but not yet
            // recorded its task.
            String holder = sync.ownerTask;
            if (monitor != null) {
                monitor.subTask(waitingMessage(task, holder, heldLocks));
            }
            try {
                // Waiting in 100 ms slices lets cancellation be noticed. Without a monitor the
                // wait ends only when the lock is taken or the thread is interrupted.
                while (!sync.lock.tryLock(POLL_MILLIS, TimeUnit.MILLISECONDS)) {
                    if (monitor != null && monitor.isCanceled()) {
                        throw new OperationCanceledException(String.format("%s: cancelled while waiting for %s", task, name));
                    }
                    // The message is rewritten only when the holding task changes, so the shown
                    // holder stays current without a new message on every poll.
                    if (monitor != null && holder != sync.ownerTask) {
                        holder = sync.ownerTask;
                        monitor.subTask(waitingMessage(task, holder, heldLocks));
                    }
                }
            } catch (InterruptedException e) {
                // The interrupt flag is set again so code further up still sees the interrupt.
                Thread.currentThread().interrupt();
                throw new OperationCanceledException(String.format("%s: interrupted while waiting for %s", task, name));
            }
            if (monitor != null) {
                // Once the lock is taken, the waiting message is replaced by the task's own name.
                monitor.subTask(task);
            }
        }
        // Only the first hold records the task. Nested takes by the same thread keep the outer
        // task as owner.
        if (sync.lock.getHoldCount() == 1) {
            sync.ownerTask = task;
        }
    }

    private String waitingMessage(String task, String holder, ProgressLock[] heldLocks) {
        StringBuilder message = new StringBuilder();
        message.append(task).append(": waiting for ").append(name);
        if (holder != null) {
            message.append(" (held by ").append(holder).append(')');
        }
        if (heldLocks != null && heldLocks.length > 0) {
            message.append(", holding");
            for (ProgressLock held : heldLocks) {
                message.append(' ').append(held.getName());
            }
        }
        return message.toString();
    }

    /**
     * The lock itself, with the task that holds it, shared by the locks that are the same lock.
     */
    private static final class Sync {

        private final ReentrantLock lock = new ReentrantLock(true);

        /**
         * Volatile, so waiting threads and toString read the owner without holding the lock.
         */
        private volatile String ownerTask;
    }

    @Override
    public String toString() {
        String owner = sync.ownerTask;
        return owner != null ? name + " (held by " + owner + ")" : name;
    }
}
