package com.ralletix.core;

/**
 * How closely two elements of two trees correspond when the trees are compared.
 */
public enum MatchType {
    /**
     * MatchFinder weighs FULL_MATCH as 2, PARTIAL_MATCH as 1 and NO_MATCH as 0.
     */
    FULL_MATCH,
    PARTIAL_MATCH,
    NO_MATCH
}
