package com.ralletix.core;

/**
 * A {@link Visitor} of the nodes of a configuration tree. Besides being walked over a tree, it
 * can be handed a single node with {@link #handle(Object)}.
 *
 * @param <T>
 *            the type of the visited nodes
 */
public interface NodeVisitor<T> extends Visitor<T> {

    /**
     * Visits one node on its own, outside any walk. A lone node has no subtree to leave out, so a
     * {@link SkipSubtreeException} from the visitor ends the call quietly; a stop or abort
     * reaches the caller as it would from a walk.
     *
     * @param node
     *            the node to visit
     */
    default void handle(final T node) {
        try {
            // visit may throw to skip the subtree, which is caught below; any other exception
            // passes on to the caller.
            visit(node);
        } catch (final SkipSubtreeException e) {
            // Nothing is below a lone node, so skipping its subtree leaves nothing to do.
        }
    }
}
