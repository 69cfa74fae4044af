package com.ralletix.core;

/**
 * The result of comparing two places in the text: before, overlapping or after.
 */
public enum RelativePosition implements Ordering, RelativeOrder, Relation, MatchKind {
    /**
     * Enum compareTo follows this declaration order, so BEFORE < OVERLAP < AFTER.
     */
    BEFORE,
    OVERLAP,
    AFTER
}
