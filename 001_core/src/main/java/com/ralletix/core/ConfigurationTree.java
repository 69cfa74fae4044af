package com.ralletix.core;

import java.util.Date;

/**
 * The top of a configuration tree: it knows where and when the configuration was read and whether
 * a schema is at hand to check it, and it takes the router's answers to changes.
 */
public interface ConfigurationTree extends ConfigurationContext, ConfigurationModel, DeclarationHolder {

    /**
     * Returns when the configuration was read.
     */
    Date getTimestamp();

    /**
     * Returns whether the configuration is checked against a schema.
     */
    boolean hasSchema();
}
