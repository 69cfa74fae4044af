package com.ralletix.core;

/**
 * A lock that tasks take in turn, with the wait shown in the progress of the task's context.
 */
public class TaskLock extends ProgressLock {

    public TaskLock() {
        // This is the name used when no other is given.
        super("task lock");
    }

    protected TaskLock(String name) {
        super(name);
    }

    protected TaskLock(String name, ProgressLock same) {
        super(name, same);
    }

    /**
     * Takes the lock for a task, showing the wait in the context's progress.
     *
     * @return the context to run the task in
     * @throws org.eclipse.core.runtime.OperationCanceledException
     *             when the task is cancelled while it waits
     */
    public TaskContext lockForTask(String task, TaskContext context) {
        // A null context waits with no monitor to show progress or be cancelled through; the
        // context is returned as given, null included.
        acquire(task, context != null ? context.getMonitor() : null, null);
        return context;
    }
}
