package com.ralletix.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Helpers for the lists of a configuration tree. The lists that an attached part shares are
 * replaced by changed copies ({@link #insertCopy}, {@link #removeCopy}), so that a walk over the
 * old list is not disturbed; the others are changed in place. Items of persisted lists carry their
 * place in the list as their sequence number, which {@link #renumber} brings up to date.
 */
public final class ListUtil {

    private ListUtil() {
    }

    /**
     * Returns true when one of the items is an instance of the type.
     */
    public static boolean containsInstanceOf(Object[] items, Class<?> type) {
        if (items != null) {
            for (Object item : items) {
                if (type.isInstance(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns a new list with the items from the start index up to, but not including, the end
     * index.
     */
    public static <T> List<T> copyRange(List<T> list, int start, int end) {
        // subList throws for bounds outside the list. The copy keeps later changes to either list
        // from reaching the other.
        return new ArrayList<>(list.subList(start, end));
    }

    /**
     * Returns a new list with the items from the index on; empty when the index is past the end.
     */
    public static <T> List<T> tail(List<T> list, int start) {
        // A null list or a start past the end gives a new empty list, and a negative start counts
        // from 0.
        if (list == null || start >= list.size()) {
            return new ArrayList<>();
        }
        // The result is a new list, so changing it leaves the given list as it is.
        return new ArrayList<>(list.subList(Math.max(0, start), list.size()));
    }

    /**
     * Inserts the item at the index (at the end for a negative index) and returns the list; a null
     * list, or the shared empty list that takes no items, gives a new one.
     */
    public static <T> List<T> insert(List<T> list, int index, T item) {
        // Only the shared empty list is recognised, by identity, and is swapped for a new list.
        // Any other list is changed in place.
        final List<T> result = list != null && list != Collections.emptyList() ? list : new ArrayList<>();
        // An index past the size also appends, so for a list of 3 and index 5 the item lands at
        // index 3.
        if (index >= 0 && index <= result.size()) {
            result.add(index, item);
        } else {
            result.add(item);
        }
        return result;
    }

    /**
     * Returns a copy of the list with the item inserted at the index (at the end for a negative
     * index); the given list is left as it is.
     */
    public static <T> List<T> insertCopy(List<T> list, int index, T item) {
        // The copy is made before inserting, so the caller's list, which may be in a walk, is not
        // changed.
        return insert(list != null ? new ArrayList<>(list) : null, index, item);
    }

    /**
     * Removes the item from the list and returns the list.
     */
    public static <T> List<T> remove(List<T> list, T item) {
        if (list != null) {
            // Only the first item equal to the given one is removed.
            list.remove(item);
        }
        return list;
    }

    /**
     * Returns a copy of the list without the item; the given list is left as it is.
     */
    public static <T> List<T> removeCopy(List<T> list, T item) {
        // Unlike remove, a null list gives a new empty list here.
        return remove(list != null ? new ArrayList<>(list) : new ArrayList<>(), item);
    }

    /**
     * Gives the items from the index on (for a negative index, the last item) their place in the
     * list as their sequence number.
     */
    public static void renumber(List<? extends ContentItem> list, int start) {
        if (list == null) {
            return;
        }
        // A negative start renumbers only the last item, so for 4 items the last gets 3. A start
        // past the end, or an empty list, changes nothing.
        for (int i = start < 0 ? list.size() - 1 : start; i >= 0 && i < list.size(); i++) {
            list.get(i).setSequence(i);
        }
    }

    /**
     * Gives the items from the index on their place in the list as their sequence number, as
     * {@link #renumber} does.
     */
    public static void resequence(List<? extends ContentItem> list, int start) {
        renumber(list, start);
    }

    /**
     * Joins the texts into one: the opening text, the texts parted by the separator (the last two
     * by the last separator, as in "a, b and c"), then the closing text. An empty list gives the
     * text for nothing; null texts count as empty.
     */
    public static String join(List<String> texts, String open, String separator, String lastSeparator,
            String close, String empty) {
        if (texts == null || texts.isEmpty()) {
            // A null text for nothing gives the empty string.
            return empty == null ? "" : empty;
        }
        final StringBuilder result = new StringBuilder();
        if (open != null) {
            result.append(open);
        }
        for (int i = 0; i < texts.size(); i++) {
            if (i > 0) {
                // With two texts, only the last separator stands between them. For [a, b, c] with
                // ", " and " and ", the result is a, b and c.
                final String between = i == texts.size() - 1 ? lastSeparator : separator;
                result.append(between == null ? "" : between);
            }
            result.append(texts.get(i));
        }
        if (close != null) {
            result.append(close);
        }
        return result.toString();
    }
}
