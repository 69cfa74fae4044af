package com.ralletix.core;

/**
 * A position in a tree together with the way down to it: each cursor holds an item and the
 * cursor of the level above. Descending gives a new cursor and leaves this one as it is, so a
 * comparison can keep the cursors of both trees at every level.
 *
 * @param <T>
 *            the type of the items
 */
public class TreeCursor<T> extends TreeEntry<T> {

    /**
     * Null only on the root cursor, so every chain of parent cursors ends at the root.
     */
    private final TreeCursor<T> parentCursor;

    /**
     * Creates a cursor on the root of a tree.
     *
     * @param root
     *            the root item
     */
    public TreeCursor(final T root) {
        this(root, null);
    }

    private TreeCursor(final T item, final TreeCursor<T> parentCursor) {
        super(item);
        this.parentCursor = parentCursor;
    }

    /**
     * Goes one level down.
     *
     * @param child
     *            the item below this cursor's item, or null where the tree lacks it
     * @return a cursor on the child whose parent cursor is this one
     */
    public TreeCursor<T> descend(final T child) {
        // The child is not checked, so a null child gives a cursor on a missing item that still
        // knows its way up.
        return new TreeCursor<T>(child, this);
    }

    /**
     * @return the cursor of the level above, or null on the root
     */
    public TreeCursor<T> getParentCursor() {
        return this.parentCursor;
    }

    /**
     * @return whether there is a level above this cursor to go back to
     */
    public boolean hasNext() {
        // True on every cursor but the root, so a loop that climbs while this holds stops on the
        // root's cursor.
        return this.parentCursor != null;
    }
}
