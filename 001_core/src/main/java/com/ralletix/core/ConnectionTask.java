package com.ralletix.core;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A task that runs in the session of a connection: it is prepared, executed and completed in
 * that order, and gives a result. It listens to the data it depends on, and knows when that data
 * was reset while it ran.
 *
 * @param <T>
 *            the result
 */
public abstract class ConnectionTask<T> implements TaskListener {

    private static final Logger logger = LoggerFactory.getLogger(ConnectionTask.class);

    /**
     * Volatile, so a flag set by one thread is seen by the others without locking.
     */
    private volatile boolean completed;

    private volatile boolean reset;

    /**
     * Executes the task in the session.
     *
     * @return the result, of type T
     */
    public abstract Object execute(ConnectionContext context, IProgressMonitor monitor);

    /**
     * Whether the task can run with a connection manager; every task can by default.
     */
    public boolean accepts(ConnectionManager manager) {
        return true;
    }

    /**
     * Readies the task before it executes; a task that is not ready is not executed. By default a
     * task is ready unless it was cancelled.
     */
    public boolean prepare(RouterSession session, IProgressMonitor monitor) {
        // A null monitor counts as not cancelled.
        return monitor == null || !monitor.isCanceled();
    }

    /**
     * Called once the task has executed, whether or not it succeeded.
     */
    public void onComplete() {
        completed = true;
    }

    /**
     * Whether the task has completed.
     */
    public boolean isCompleted() {
        return completed;
    }

    /**
     * Prepares, executes and completes the task in a session.
     *
     * @return the result, or null when the task was not ready
     */
    @SuppressWarnings("unchecked")
    public T run(ConnectionContext context, IProgressMonitor monitor) {
        // Ten units in all: one for preparing and nine for executing.
        SubMonitor progress = SubMonitor.convert(monitor, toString(), 10);
        if (!prepare(context, progress.newChild(1))) {
            logger.debug("Task {} not ready; not executed", this);
            // onComplete is skipped here, so a task that was not ready never reports itself
            // completed.
            return null;
        }
        try {
            // This cast is unchecked. A result of the wrong type only fails where the caller uses
            // it as T.
            return (T) execute(context, progress.newChild(9));
        } finally {
            // This runs even when execute throws, so a failed task still counts as completed.
            onComplete();
        }
    }

    /**
     * Notes that data the task depends on was reset, such as a schema fetched again.
     */
    @Override
    public void onReset() {
        // Never cleared, so once set the flag holds for the rest of the task's life.
        reset = true;
    }

    /**
     * Whether data the task depends on was reset since the task was made.
     */
    public boolean isReset() {
        return reset;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
