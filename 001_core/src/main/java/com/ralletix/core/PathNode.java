package com.ralletix.core;

/**
 * A path through the configuration tree built item by item: each node holds the last item added
 * on top of the path before it, so that the path reads back from the newest item to the first.
 *
 * @param <T>
 *            the type of the items
 */
public class PathNode<T> extends ItemStack<T> {

    /**
     * The constructor is private, so nodes are made only through append.
     */
    private PathNode(final T item, final ItemStack<T> path) {
        super(item, path);
    }

    /**
     * Adds an item to a path; the path given is left as it is.
     *
     * @param path
     *            the path so far, or null for an empty path
     * @param item
     *            the item to add
     * @return the path with the item on top
     */
    public static <T> PathNode<T> append(final ItemStack<T> path, final T item) {
        // A null path makes the item the first and only item of a new path.
        return new PathNode<T>(item, path);
    }
}
