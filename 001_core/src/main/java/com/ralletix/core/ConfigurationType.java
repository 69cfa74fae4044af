package com.ralletix.core;

/**
 * The kind of configuration a document holds, named by the handler that reads it.
 */
public interface ConfigurationType {

    /**
     * Returns the name of the kind of configuration.
     */
    String getTypeName();
}
