package com.ralletix.core;

/**
 * Receives the outcome of a {@link SequenceDiff}: how the items of the left sequence are turned
 * into the right one. Removals are reported first, then the right sequence is walked in order,
 * so that an item is always placed before an item that is already there.
 *
 * @param <T>
 *            the type of the items
 */
public interface SequenceDiffCallback<T> {

    /**
     * An item of the left sequence has no counterpart in the right one.
     *
     * @param left
     *            the item to remove
     */
    void onRemoved(T left);

    /**
     * An item of the right sequence has no counterpart in the left one.
     *
     * @param inserted
     *            the item to insert
     * @param before
     *            the item of the right sequence it goes before, one that is present on both sides;
     *            null when it goes at the end
     */
    void onInserted(T inserted, T before);

    /**
     * An item of the left sequence only partly matches its counterpart, which replaces it.
     *
     * @param left
     *            the replaced item
     * @param right
     *            the replacing item
     * @param before
     *            the item of the right sequence the replacing item goes before, or null at the end
     */
    void onReplaced(T left, T right, T before);

    /**
     * An item is the same on both sides and keeps its place.
     */
    void onSkipped(T left, T right);

    /**
     * All changes have been reported.
     */
    void onComplete();
}
