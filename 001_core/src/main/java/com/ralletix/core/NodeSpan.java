package com.ralletix.core;

/**
 * The point where a node's parsed content begins, with the node it belongs to; a statement
 * keeps one for its annotation and one for its trailing comment. It is the location of the
 * first token of that content.
 */
public class NodeSpan extends TokenLocation {

    public NodeSpan(final ContentItem node, final Location location) {
        // A null location gives a span with no start rather than failing.
        super(node, location != null ? location.getStart() : null);
    }
}
