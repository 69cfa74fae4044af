package com.ralletix.core;

/**
 * An element of a configuration that can be copied into another tree and handed to the listeners
 * that collect related elements.
 */
public interface ConfigurationElement extends TreeNode {

    /**
     * Returns the element's label.
     */
    String getLabel();
}
