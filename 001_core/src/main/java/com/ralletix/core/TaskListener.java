package com.ralletix.core;

/**
 * Hears of the progress of a task.
 */
public interface TaskListener {

    /**
     * Called when the task starts.
     */
    void taskStarted(String task);

    /**
     * Called when the task ends, whether or not it succeeded.
     */
    void taskEnded(String task);
}
