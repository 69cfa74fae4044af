package com.ralletix.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

/**
 * Containment and overlap of positions and ranges at their edges: a range covers its start and
 * stops just before its end.
 */
class RangesTest {

    private final TextRange range = new TextRange(3, 5, 3, 8);

    @Test
    void positionAtStartIsInsideAndPositionAtEndIsAfter() {
        assertEquals(RelativePosition.BEFORE, Ranges.compare(new TextPosition(3, 4), range));
        assertEquals(RelativePosition.OVERLAP, Ranges.compare(new TextPosition(3, 5), range));
        assertEquals(RelativePosition.OVERLAP, Ranges.compare(new TextPosition(3, 7), range));
        assertEquals(RelativePosition.AFTER, Ranges.compare(new TextPosition(3, 8), range));
    }

    @Test
    void adjacentRangesDoNotOverlapButSharedCharacterDoes() {
        // Ending at column 5, where the range starts, this range touches it without sharing a
        // character, so it is BEFORE.
        assertEquals(RelativePosition.BEFORE, Ranges.compare(new TextRange(3, 1, 3, 5), range));
        // Starting at column 8, the range's end, it lies wholly AFTER.
        assertEquals(RelativePosition.AFTER, Ranges.compare(new TextRange(3, 8, 4, 1), range));
        // Ending at column 6, it shares column 5 with the range and so overlaps it.
        assertEquals(RelativePosition.OVERLAP, Ranges.compare(new TextRange(3, 1, 3, 6), range));
        assertEquals(RelativePosition.OVERLAP, Ranges.compare(new TextRange(3, 7, 5, 1), range));
        assertEquals(RelativePosition.OVERLAP, Ranges.compare(new TextRange(1, 1, 9, 1), range));
    }

    @Test
    void linesOrderBeforeColumns() {
        assertEquals(RelativePosition.BEFORE, Ranges.compare(new TextPosition(2, 99), range));
        assertEquals(RelativePosition.AFTER, Ranges.compare(new TextPosition(4, 1), range));
        // Two equal positions compare as OVERLAP, not as BEFORE or AFTER.
        assertEquals(RelativePosition.OVERLAP, TextPosition.compare(new TextPosition(2, 2), new TextPosition(2, 2)));
    }

    @Test
    void emptyRangeHoldsNothingAndDefaultRangeHoldsEverything() {
        assertEquals(RelativePosition.AFTER, Ranges.compare(new TextPosition(1, 1), new EmptyRange()));
        assertEquals(RelativePosition.OVERLAP, Ranges.compare(new TextPosition(1, 1), new DefaultRange()));
        assertEquals(RelativePosition.OVERLAP, Ranges.compare(new TextPosition(90000, 400), new DefaultRange()));
    }

    @Test
    void boundKeepsAPositionFromPassingTheStartOfABoundary() {
        final Position inside = new TextPosition(3, 6);
        // A position at the start of the boundary needs no clamping, and bound returns that same
        // object.
        assertSame(inside, TextPosition.bound(inside, new TextRange(3, 6, 4, 1)));
        // Column 9 has passed the boundary's start at column 6, so bound gives back an equal
        // position at that start.
        assertEquals(new TextPosition(3, 6), TextPosition.bound(new TextPosition(3, 9), new TextRange(3, 6, 4, 1)));
    }
}
