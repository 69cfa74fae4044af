package com.ralletix.core;

/**
 * Where text typed at a position goes in the tree: the part that would hold it, the node nearest
 * the position, and whether the position lies before, inside or after that node.
 */
public class InsertPoint {

    private final Part parent;
    private final ConfigNode node;
    private final RelativePosition relation;

    /**
     * @param parent
     *            the part that would hold the inserted text
     * @param node
     *            the node nearest the position, or null when the parent has none
     * @param relation
     *            where the position lies relative to the node
     */
    public InsertPoint(final Part parent, final ConfigNode node, final RelativePosition relation) {
        this.parent = parent;
        this.node = node;
        this.relation = relation;
    }

    public Part getParent() {
        return parent;
    }

    public ConfigNode getNode() {
        return node;
    }

    /**
     * @return where the position lies relative to the node: BEFORE, OVERLAP or AFTER
     */
    public RelativePosition getRelation() {
        return relation;
    }

    /**
     * @return where the node starts, or where the parent starts when there is no node
     */
    public TextPosition getStart() {
        // The node wins over the parent. An object that is not Locatable, or that has no start,
        // gives null rather than a position.
        final Object located = node != null ? node : parent;
        final Position start = located instanceof Locatable ? ((Locatable) located).getStart() : null;
        // Only the line and column are carried over.
        return start != null ? new TextPosition(start.getLine(), start.getColumn()) : null;
    }

    @Override
    public String toString() {
        // A null node prints as "null".
        return relation + " " + node + " in " + parent;
    }
}
