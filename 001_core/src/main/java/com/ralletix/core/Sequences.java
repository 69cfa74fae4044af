package com.ralletix.core;

import java.util.List;

/**
 * Keeps the persisted sequence numbers of ordered model items in line with their places in a list.
 */
public final class Sequences {

    private Sequences() {
    }

    /**
     * Gives the items from the index on (for a negative index, the last item) their place in the
     * list as their sequence number.
     *
     * @param items
     *            the ordered items
     * @param start
     *            the first index to renumber, or a negative value for the last item only
     */
    public static void renumber(List<? extends ContentItem> items, int start) {
        // The arguments go to ListUtil.renumber as they are; start is neither checked nor clamped
        // here.
        ListUtil.renumber(items, start);
    }
}
