package com.ralletix.core;

/**
 * Decides whether two items, such as two parameters, are the same item.
 */
public interface ItemMatcher<T> {

    /**
     * Compares the left item with the right one and returns how they match.
     */
    MatchResult match(T left, T right);
}
