package com.ralletix.core;

/**
 * A {@link DiffListener} that sees the comparison of two trees as items removed from, added to or
 * changed under their parents. The parent entries are the cursors of the parents of the reported
 * items; the default methods translate the comparator's events into these calls.
 *
 * @param <T>
 *            the type of the compared items
 */
public interface TreeDiffListener<T> extends DiffListener<T> {

    /**
     * The two roots are about to be, or have been, compared.
     */
    void rootsCompared(T first, T second);

    /**
     * An item of the original tree has no counterpart in the candidate.
     */
    void itemRemoved(TreeEntry<? extends TreeItem> originalParent, T original,
            TreeEntry<? extends TreeItem> candidateParent);

    /**
     * An item of the candidate tree has no counterpart in the original.
     */
    void itemAdded(TreeEntry<? extends TreeItem> originalParent, TreeEntry<? extends TreeItem> candidateParent,
            T candidate);

    /**
     * The children of two paired items have been compared and some of them differ.
     */
    void parentsCompared(TreeEntry<? extends TreeItem> originalParent, TreeEntry<? extends TreeItem> candidateParent);

    /**
     * The report on two paired items is complete.
     */
    void parentsDone(TreeEntry<? extends TreeItem> originalParent, TreeEntry<? extends TreeItem> candidateParent);

    /**
     * Two equal items were paired from different places.
     */
    void itemChanged(TreeEntry<? extends TreeItem> originalParent, T original,
            TreeEntry<? extends TreeItem> candidateParent, T candidate);

    /**
     * Two paired items differ in themselves.
     *
     * @return true when the listener has dealt with the pair, so that their contents need not be
     *         compared
     */
    boolean itemsDiffer(TreeEntry<? extends TreeItem> originalParent, T originalItem,
            TreeEntry<? extends TreeItem> candidateParent, T candidateItem);

    /**
     * Two paired items and all their contents are equal.
     */
    void itemsEqual(TreeEntry<? extends TreeItem> originalParent, T originalItem,
            TreeEntry<? extends TreeItem> candidateParent, T candidateItem);

    @Override
    default void diffBoundary(T oldTree, T newTree) {
        rootsCompared(oldTree, newTree);
    }

    @Override
    @SuppressWarnings("unchecked")
    default void nodeRemoved(TreeCursor<?> oldCursor, ConfigurationPart oldParent, TreeCursor<?> newCursor) {
        // Reports against the cursors of the parents; an item at the top of a tree gets a null
        // parent entry. The item cast is unchecked, so a wrong type fails only where the listener
        // uses the item.
        itemRemoved(parentOf(oldCursor), (T) oldCursor.getItem(), parentOf(newCursor));
    }

    @Override
    @SuppressWarnings("unchecked")
    default void nodeAdded(TreeCursor<?> oldCursor, TreeCursor<?> newCursor, ConfigurationPart newParent) {
        itemAdded(parentOf(oldCursor), parentOf(newCursor), (T) newCursor.getItem());
    }

    @Override
    @SuppressWarnings("unchecked")
    default boolean beginChange(TreeCursor<?> oldCursor, ConfigurationPart oldParent, TreeCursor<?> newCursor,
            ConfigurationPart newParent) {
        // The listener's answer is returned unchanged: true, as in itemsDiffer, means the pair is
        // dealt with and its contents need not be compared.
        return itemsDiffer(parentOf(oldCursor), (T) oldCursor.getItem(), parentOf(newCursor),
                (T) newCursor.getItem());
    }

    @Override
    default void endChange(TreeCursor<?> oldCursor, ConfigurationPart oldParent, TreeCursor<?> newCursor,
            ConfigurationPart newParent) {
        // Unlike the item events, this passes the cursors of the paired items themselves, because
        // they are the parents whose report ends here.
        parentsDone(entry(oldCursor), entry(newCursor));
    }

    @Override
    @SuppressWarnings("unchecked")
    default void nodeMoved(TreeCursor<?> oldCursor, ConfigurationPart oldParent, TreeCursor<?> newCursor,
            ConfigurationPart newParent) {
        itemChanged(parentOf(oldCursor), (T) oldCursor.getItem(), parentOf(newCursor), (T) newCursor.getItem());
    }

    @Override
    default void nodeChanged(TreeCursor<?> oldCursor, TreeCursor<?> newCursor) {
        // The two nodes are the parents of the children that differ.
        parentsCompared(entry(oldCursor), entry(newCursor));
    }

    @Override
    @SuppressWarnings("unchecked")
    default void nodeUnchanged(TreeCursor<?> oldCursor, TreeCursor<?> newCursor) {
        itemsEqual(parentOf(oldCursor), (T) oldCursor.getItem(), parentOf(newCursor), (T) newCursor.getItem());
    }

    /**
     * The entry of the parent of a cursor's item; null at the top of a tree.
     */
    private static TreeEntry<? extends TreeItem> parentOf(TreeCursor<?> cursor) {
        // The root's cursor has no parent cursor, and entry(null) yields null, so the parent entry
        // of a top item is null.
        return entry(cursor.getParentCursor());
    }

    @SuppressWarnings("unchecked")
    private static TreeEntry<? extends TreeItem> entry(TreeCursor<?> cursor) {
        // The cast goes through TreeEntry<?> so that the compiler accepts it. Nothing checks that
        // the item really is a TreeItem.
        return (TreeEntry<? extends TreeItem>) (TreeEntry<?>) cursor;
    }
}
