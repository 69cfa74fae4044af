package com.ralletix.core;

/**
 * Where one place in the text lies relative to another. The values are those of
 * {@link RelativePosition}, which every comparison of ranges returns.
 */
public interface RangeRelation {

    /** The first place ends before the second begins. */
    RelativePosition BEFORE = RelativePosition.BEFORE;

    /** The two places share at least one character, or a point lies inside a range. */
    RelativePosition OVERLAP = RelativePosition.OVERLAP;

    /** The first place begins after the second has ended. */
    RelativePosition AFTER = RelativePosition.AFTER;
}
