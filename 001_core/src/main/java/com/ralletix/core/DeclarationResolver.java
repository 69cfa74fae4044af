package com.ralletix.core;

/**
 * Finds the declaration paths of configured names under a task: the {@link PartFactory} that
 * loads the stored paths, when needed, with the task's monitor.
 */
public class DeclarationResolver implements PartFactory {

    private final TaskContext taskContext;

    /**
     * Creates a resolver that loads the stored paths, when needed, under the given task.
     *
     * @param taskContext {@code null} allowed
     */
    public DeclarationResolver(final TaskContext taskContext) {
        this.taskContext = taskContext;
    }

    @Override
    public TaskContext getTaskContext() {
        // Returned as given, possibly null. This class loads nothing itself; it only hands out the
        // context.
        return taskContext;
    }
}
