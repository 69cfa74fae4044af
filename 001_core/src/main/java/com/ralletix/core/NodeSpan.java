package com.ralletix.core;

/**
 * The point where a node's parsed content begins, with the node it belongs to; a statement
 * keeps one for its annotation and one for its trailing comment.
 */
public class NodeSpan extends PartPosition {

    public NodeSpan(final ContentItem node, final Location location) {
        super(node, location);
    }
}
