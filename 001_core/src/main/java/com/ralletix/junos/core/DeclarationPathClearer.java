package com.ralletix.junos.core;

import com.ralletix.core.ProgressContext;

/**
 * Drops the declaration paths stored in the database, with the links the stored configurations
 * hold to them, so that they are worked out again from the schema the next time a configuration
 * is checked.
 */
public final class DeclarationPathClearer {

    /**
     * Read and written only inside the synchronized init, so it needs no volatile.
     */
    private static boolean initialized;

    private final JunosDatabase database;

    private DeclarationPathClearer(final JunosDatabase database) {
        this.database = database;
    }

    /**
     * Registers the persistent classes of the Junos configurations with the connection manager.
     * It runs once, when the plug-in starts, before any database is opened; later calls do nothing.
     */
    public static synchronized void init() {
        if (!initialized) {
            // The flag is set only after registration returns, so if registration throws, the next
            // call tries again.
            JunosDatabase.registerEntities();
            initialized = true;
        }
    }

    /**
     * Opens the database, initialising it when needed, and returns a clearer that works on it.
     *
     * @param context
     *            the progress of opening the database; null allowed
     */
    public static DeclarationPathClearer create(final ProgressContext context) {
        // A null context is passed through to the database as is.
        return new DeclarationPathClearer(JunosDatabase.getInstance(context));
    }

    /**
     * Removes the declaration paths and the links to them, then reloads the declarations.
     *
     * @param context
     *            the progress of the clearing, which can cancel it between batches; null allowed
     */
    public void clear(final ProgressContext context) {
        // The same database instance that create opened, so the clearer and every other user of it
        // see the cleared state.
        database.resetDeclarations(context);
    }
}
