package com.ralletix.core;

/**
 * A node of a configuration tree, as the differ walks it.
 */
public interface ConfigurationNode {

    /**
     * Returns the node's label.
     */
    String getLabel();

    /**
     * Returns the node's parent, or null for the top.
     */
    ConfigurationNode getParent();
}
