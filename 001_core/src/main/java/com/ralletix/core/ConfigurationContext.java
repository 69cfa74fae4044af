package com.ralletix.core;

/**
 * The configuration a part is read in: the context its paths and names are resolved in.
 */
public interface ConfigurationContext {

    /**
     * Returns the name of the source the configuration was read from.
     */
    String getSourceName();
}
