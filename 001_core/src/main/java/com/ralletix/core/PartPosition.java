package com.ralletix.core;

/**
 * A position that belongs to a part of the tree, such as the start or end of a node.
 */
public class PartPosition extends TextPosition {

    private final ContentItem part;

    /**
     * @param part
     *            the part the position belongs to
     * @param location
     *            the place whose start gives the position
     */
    public PartPosition(final ContentItem part, final Location location) {
        // Only the location's line and column are taken; the location itself is not kept.
        super(location.getLine(), location.getColumn());
        this.part = part;
    }

    /**
     * @return the part this position belongs to
     */
    public ContentItem getPart() {
        return part;
    }
}
