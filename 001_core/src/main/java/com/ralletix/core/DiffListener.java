package com.ralletix.core;

/**
 * Receives the events of a comparison of two configuration trees while a tree comparator walks
 * them side by side. The cursors point at the compared nodes (a cursor whose item is null stands
 * for the side that lacks the node); the parent arguments are the statements that an event is
 * placed against, or null when there is none.
 *
 * @param <T>
 *            the type of the compared trees
 */
public interface DiffListener<T> {

    /**
     * Sent once before and once after the walk over two trees.
     *
     * @param oldTree
     *            the original tree, or null
     * @param newTree
     *            the new tree, or null
     */
    void diffBoundary(T oldTree, T newTree);

    /**
     * A node of the old tree has no counterpart in the new tree.
     */
    void nodeRemoved(TreeCursor<?> oldCursor, ConfigurationPart oldParent, TreeCursor<?> newCursor);

    /**
     * A node of the new tree has no counterpart in the old tree.
     */
    void nodeAdded(TreeCursor<?> oldCursor, TreeCursor<?> newCursor, ConfigurationPart newParent);

    /**
     * Two paired nodes differ in themselves, or were paired by a partial match.
     *
     * @return true when the listener has dealt with the pair, so that their contents need not be
     *         walked; false to have the contents compared
     */
    boolean beginChange(TreeCursor<?> oldCursor, ConfigurationPart oldParent, TreeCursor<?> newCursor,
            ConfigurationPart newParent);

    /**
     * Closes the events of a pair opened by {@link #beginChange}, {@link #nodeMoved} or
     * {@link #nodeChanged}.
     */
    void endChange(TreeCursor<?> oldCursor, ConfigurationPart oldParent, TreeCursor<?> newCursor,
            ConfigurationPart newParent);

    /**
     * Two equal nodes were paired from different places of their trees.
     */
    void nodeMoved(TreeCursor<?> oldCursor, ConfigurationPart oldParent, TreeCursor<?> newCursor,
            ConfigurationPart newParent);

    /**
     * Two paired nodes are equal in themselves, but their children differ.
     */
    void nodeChanged(TreeCursor<?> oldCursor, TreeCursor<?> newCursor);

    /**
     * Two paired nodes and all their children are equal.
     */
    void nodeUnchanged(TreeCursor<?> oldCursor, TreeCursor<?> newCursor);
}
