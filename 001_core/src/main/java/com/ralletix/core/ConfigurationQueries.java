package com.ralletix.core;

/**
 * The entity class behind the stored configurations and the names of the queries that find
 * them, set by the product that stores them.
 */
public final class ConfigurationQueries {

    /**
     * The fields are volatile, so a value set on one thread is seen by others without locking.
     * Each stays null until its setter runs.
     */
    private static volatile Class<?> entityClass;

    private static volatile String allQuery;

    private static volatile String byResourceFileQuery;

    /**
     * The class has only static members and is never instantiated.
     */
    private ConfigurationQueries() {
    }

    /**
     * Registers the entity class of stored configurations.
     */
    public static void register(final Class<?> configurationClass) {
        // A later registration replaces the earlier one, and nothing is checked about the class.
        entityClass = configurationClass;
    }

    /**
     * Returns the entity class of stored configurations, or null before one is registered.
     */
    public static Class<?> getEntityClass() {
        return entityClass;
    }

    /**
     * Sets the name of the query that finds every stored configuration.
     */
    public static void setAllQuery(final String queryName) {
        allQuery = queryName;
    }

    /**
     * Returns the name of the query that finds every stored configuration.
     */
    public static String getAllQuery() {
        return allQuery;
    }

    /**
     * Sets the name of the query that finds the configurations of a resource file.
     */
    public static void setByResourceFileQuery(final String queryName) {
        byResourceFileQuery = queryName;
    }

    /**
     * Returns the name of the query that finds the configurations of a resource file.
     */
    public static String getByResourceFileQuery() {
        return byResourceFileQuery;
    }
}
