package com.ralletix.core;

/**
 * Grades how closely two elements correspond, so that a {@link MatchFinder} can pair the
 * elements of two lists.
 */
public interface ElementMatcher<T> {

    /**
     * @return a full match when the elements are the same element, a partial match when one
     *         replaces the other, no match otherwise
     */
    MatchType matchNodes(T first, T second);
}
