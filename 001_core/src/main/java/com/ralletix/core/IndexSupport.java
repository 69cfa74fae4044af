package com.ralletix.core;

/**
 * Makes the search index of the configuration statements ready: the index lives beside the
 * database and is opened with it.
 */
public final class IndexSupport {

    private IndexSupport() {
    }

    /**
     * Opens the database, and with it the search index, when they are not open yet.
     */
    public static void initialize() {
        // Only the side effect is wanted: getting the factory opens the database. The factory
        // returned is not kept.
        ConnectionManager.getInstance().getEntityManagerFactory(null);
    }
}
