package com.ralletix.core;

/**
 * Content parsed with a statement beyond its own text, such as the comment that heads it.
 *
 * @param <T> the kind of node the content is
 */
public class ExtraContent<T> {

    private final T node;

    /**
     * Creates extra content of the given node.
     */
    public ExtraContent(final T node) {
        // The node is kept as given.
        this.node = node;
    }

    /**
     * Returns the node.
     */
    public T getNode() {
        return node;
    }
}
