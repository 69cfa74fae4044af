package com.ralletix.core;

/**
 * A node of the configuration that can be protected against changes, either by a protect flag
 * of its own or by one of a node above it. The protector is the node whose flag protects it; it
 * may be unknown even though the node is protected.
 */
public class ProtectableNode {

    private boolean protectedNode;

    private ConfigNode protector;

    /**
     * @return whether the node is protected against changes
     */
    public boolean isProtected() {
        return this.protectedNode;
    }

    /**
     * @return the node whose protect flag protects this one (the node itself for its own flag),
     *         or null if the node is unprotected or its protector is unknown
     */
    public ConfigNode getProtector() {
        return this.protector;
    }

    /**
     * Marks the node as protected.
     *
     * @param protector
     *            the node whose protect flag protects this one, or null if it is unknown
     */
    protected void markProtected(final ConfigNode protector) {
        // A node can be protected with a null protector, so callers test isProtected rather than
        // getProtector.
        this.protectedNode = true;
        this.protector = protector;
    }
}
