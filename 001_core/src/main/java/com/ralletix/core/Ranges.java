package com.ralletix.core;

/**
 * The arithmetic of positions and ranges: ordering of positions and the relation of two places
 * in the text. A range covers its start and stops just before its end; a single position lies
 * inside a range that starts at it, and after a range that ends at it.
 */
public final class Ranges {

    private Ranges() {
    }

    /**
     * Orders two positions by line, then by column.
     *
     * @return a negative number, zero or a positive number as the first position is before, at or
     *         after the second
     */
    static int comparePositions(final Position first, final Position second) {
        // Neither position may be null.
        if (first.getLine() != second.getLine()) {
            return Integer.compare(first.getLine(), second.getLine());
        }
        return Integer.compare(first.getColumn(), second.getColumn());
    }

    /**
     * Tells where the first place lies relative to the second. The first is before the second
     * when it ends before the second starts, or ends where the second starts and is not empty
     * (adjacent ranges do not overlap). It is after the second when it starts after the second
     * ends, or starts where a non-empty second range ends. Otherwise the two overlap, which
     * includes a position at the start of a range, and two equal positions.
     *
     * @param first
     *            the place to locate
     * @param second
     *            the place to locate it against
     * @return BEFORE, OVERLAP or AFTER
     */
    public static RelativePosition compare(final Location first, final Location second) {
        final Position firstStart = first.getStart();
        final Position firstEnd = first.getEnd();
        final Position secondStart = second.getStart();
        final Position secondEnd = second.getEnd();

        final int endToStart = comparePositions(firstEnd, secondStart);
        // Example: 1:0–1:5 against 1:5–1:9 is BEFORE, because adjacent ranges do not overlap. An
        // empty first place at 1:5 is not BEFORE and falls through.
        if (endToStart < 0 || (endToStart == 0 && comparePositions(firstStart, firstEnd) < 0)) {
            return RelativePosition.BEFORE;
        }
        final int startToEnd = comparePositions(firstStart, secondEnd);
        // Example: position 1:9 against 1:5–1:9 is AFTER. Position 1:5 against the same range is
        // OVERLAP.
        if (startToEnd > 0 || (startToEnd == 0 && comparePositions(secondStart, secondEnd) < 0)) {
            return RelativePosition.AFTER;
        }
        return RelativePosition.OVERLAP;
    }

    /**
     * @return the one of the two places that starts first; a null place gives the other
     */
    static <T extends Location> T earliest(final T first, final T second) {
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        // When both start at the same position, the first argument is returned.
        return comparePositions(second.getStart(), first.getStart()) < 0 ? second : first;
    }

    /**
     * @return the one of the two places that ends last; a null place gives the other
     */
    static <T extends Location> T latest(final T first, final T second) {
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        // When both end at the same position, the first argument is returned.
        return comparePositions(second.getEnd(), first.getEnd()) > 0 ? second : first;
    }
}
