package com.ralletix.core;

/**
 * The result of comparing two places in the text: before, overlapping or after.
 */
public enum RelativePosition implements Ordering, RelativeOrder, Relation, MatchKind {
    BEFORE,
    OVERLAP,
    AFTER;

    /**
     * @return the relation seen from the other place: before becomes after and the reverse
     */
    RelativePosition reverse() {
        switch (this) {
        case BEFORE:
            return AFTER;
        case AFTER:
            return BEFORE;
        default:
            return OVERLAP;
        }
    }

    /**
     * Converts the sign of a comparison into a relation.
     */
    static RelativePosition of(final int comparison) {
        return comparison < 0 ? BEFORE : comparison > 0 ? AFTER : OVERLAP;
    }
}
