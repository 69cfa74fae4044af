package com.ralletix.core;

/**
 * The node of a configuration model found at a place in the document.
 */
public class NodeLookup {

    private final ConfigNode node;

    /**
     * @param node
     *            the node found
     */
    public NodeLookup(final ConfigNode node) {
        // The node is kept as given; null is not rejected here.
        this.node = node;
    }

    /**
     * @return the node found
     */
    public ConfigNode getNode() {
        return this.node;
    }
}
