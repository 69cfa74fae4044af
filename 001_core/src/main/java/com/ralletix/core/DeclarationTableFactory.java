package com.ralletix.core;

/**
 * Opens declaration tables on the database of the {@link ConnectionManager}.
 */
public class DeclarationTableFactory {

    private static final DeclarationTableFactory INSTANCE = new DeclarationTableFactory();

    protected DeclarationTableFactory() {
    }

    /**
     * Returns the shared instance.
     */
    public static DeclarationTableFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Opens a table on a connection of its own, after the stored paths are loaded into the
     * registry.
     *
     * @param readOnly whether the table only reads
     */
    public DeclarationTable open(final SubProgressContext progress, final boolean readOnly) {
        // Loaded first so that lookups find the stored paths rather than creating new paths with
        // the same keys.
        DeclarationRegistry.ensureLoaded(progress);
        return new DeclarationTable(ConnectionManager.getInstance().createContext(progress, readOnly), readOnly);
    }
}
