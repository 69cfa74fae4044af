package com.ralletix.core;

/**
 * An unchangeable stack of items: the item on top and the stack below it. Advancing gives the
 * stack below, so a stack can be passed on and consumed item by item without being copied.
 *
 * @param <T>
 *            the type of the items
 */
public class ItemStack<T> {

    /**
     * The fields are final, so a stack can be shared by several holders that advance through it
     * separately.
     */
    private final T item;

    private final ItemStack<T> rest;

    private final int length;

    /**
     * @param item
     *            the item on top
     * @param rest
     *            the stack below the item, or null if the item is the last one
     */
    protected ItemStack(final T item, final ItemStack<T> rest) {
        this.item = item;
        this.rest = rest;
        // The length is counted once, from the stack below, so length() takes constant time. A
        // single item gives 1, and one pushed on a stack of 2 gives 3.
        this.length = rest == null ? 1 : rest.length + 1;
    }

    /**
     * @return the item on top of the stack
     */
    public T getItem() {
        return this.item;
    }

    /**
     * @return whether there is an item below the top one
     */
    public boolean hasNext() {
        return this.rest != null;
    }

    /**
     * @return the stack below the top item, or null if the top item is the last one
     */
    public ItemStack<T> advance() {
        // Gives null after the last item, so check hasNext() before advancing again.
        return this.rest;
    }

    /**
     * @return the number of items in the stack
     */
    public int length() {
        return this.length;
    }
}
