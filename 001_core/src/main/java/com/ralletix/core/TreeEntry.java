package com.ralletix.core;

/**
 * An entry of a tree that a comparison or walk hands to its listeners: the item it stands for,
 * which is null where one of the compared trees lacks the item.
 *
 * @param <T>
 *            the type of the items
 */
public class TreeEntry<T> {

    /**
     * Final, so an entry always stands for the item it was made with; only the reference is fixed,
     * not the item.
     */
    private final T item;

    /**
     * @param item
     *            the item, or null
     */
    public TreeEntry(final T item) {
        this.item = item;
    }

    /**
     * @return the item, or null
     */
    public T getItem() {
        return this.item;
    }
}
