package com.ralletix.core;

/**
 * A node of a configuration as the editor and the router's scripts see it: a statement or
 * parameter with its parent and children, the value it displays, the problems reported on it and
 * its protection against changes, and its place in the text.
 */
public interface ConfigNode extends ConfigEntry, ConfigurationNode, ParseNode {

    /**
     * Returns the node's parent, or null for the top.
     */
    @Override
    ConfigNode getParent();

    /**
     * Returns the value the node displays.
     */
    String getDisplayValue();

    /**
     * Returns whether the node is a parameter rather than a statement.
     */
    boolean isParameter();

    /**
     * Returns whether a part of the schema stands behind the node.
     */
    boolean hasSchemaPart();

    /**
     * Returns the number of children.
     */
    int getPartCount();

    /**
     * Returns whether the node has children.
     */
    boolean hasParts();

    /**
     * Returns whether the node has children.
     */
    boolean hasChildren();

    /**
     * Returns whether the node has no children.
     */
    boolean isLeaf();

    /**
     * Returns the node's protection against changes.
     */
    ProtectableNode getProtectableNode();

    /**
     * Adds a problem reported on the node.
     */
    void addMessage(ProblemMessage message);

    /**
     * Returns the most severe problem reported on the node, or null.
     */
    Diagnostic getDiagnostic();

    /**
     * Hands the node, when asked, and its descendants of the given type to the visitor, depth
     * first; a {@link SkipSubtreeException} passes over the children of the node visited and a
     * {@link VisitStopException} ends the walk.
     */
    <T> void visit(Class<T> type, Visitor<? super T> visitor, boolean includeSelf);
}
