package com.ralletix.core;

/**
 * The declarations changed by one validation of a configuration: the paths resolved while the
 * parts are checked against the schema are stored when the scope commits, through a table the
 * scope opens on first use and closes when it is closed.
 */
public class DeclarationScope implements PartFactory {

    private final TaskContext taskContext;

    private DeclarationTable table;

    /**
     * Creates a scope whose table is opened under the given task.
     *
     * @param taskContext {@code null} allowed
     */
    public DeclarationScope(final TaskContext taskContext) {
        this.taskContext = taskContext;
    }

    /**
     * Returns the task the scope's paths are loaded and stored under.
     */
    @Override
    public TaskContext getTaskContext() {
        return taskContext;
    }

    /**
     * Stores the paths resolved since the last commit and returns how many were stored.
     */
    public int commit() {
        // With nothing pending no table is opened, so a scope that never has anything to commit
        // never opens a connection.
        if (DeclarationRegistry.getPendingCount() == 0) {
            return 0;
        }
        if (table == null) {
            // Opened once and reused by later commits. False makes it writable, and without a task
            // the progress context gets a null monitor.
            table = DeclarationTableFactory.getInstance().open(
                    new SubProgressContext(taskContext, taskContext != null ? taskContext.getMonitor() : null), false);
        }
        return table.storeNew();
    }

    /**
     * Closes the scope's table; paths not committed stay in the registry for a later commit.
     */
    public void close() {
        if (table != null) {
            // Closing the connection ends the table. Clearing the field lets a later commit open a
            // fresh one.
            table.getConnection().close();
            table = null;
        }
    }
}
