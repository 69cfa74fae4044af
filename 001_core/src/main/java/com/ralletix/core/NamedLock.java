package com.ralletix.core;

/**
 * A named lock that is taken for a task, with or without showing the wait in the task's
 * progress.
 */
public class NamedLock extends TaskLock {

    public NamedLock(String name) {
        super(name);
    }

    /**
     * Creates a named lock that is the same lock as the given one.
     */
    public NamedLock(ProgressLock same) {
        // Takes the name of the given lock and passes that lock on, so both guard the same thing.
        super(same.getName(), same);
    }

    /**
     * Takes the lock for a task, showing the wait in the context's progress.
     */
    public void lock(String task, TaskContext context) {
        lockForTask(task, context);
    }

    /**
     * Takes the lock for a task, showing the wait in the given progress.
     */
    public void lockWithProgress(String task, ProgressContext progress) {
        // The same as lock, but the wait is shown in a progress context rather than in a task
        // context.
        lockForTask(task, progress);
    }
}
