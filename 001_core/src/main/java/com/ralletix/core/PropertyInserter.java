package com.ralletix.core;

/**
 * Carries a property of a node, such as its terminator, over to another node when the text of
 * the first node is inserted into the second.
 */
public final class PropertyInserter {

    private PropertyInserter() {
    }

    /**
     * Gives the target the source's property when the property lies in the inserted text, the
     * stretch from the start of the opener span to the end of the terminator span. A property
     * without a place in the text goes with the node it belongs to and is always carried over.
     *
     * @param accessor
     *            reads and writes the property
     * @param target
     *            the node the text is inserted into
     * @param source
     *            the node the text comes from
     * @param openerSpan
     *            the span the inserted text starts with
     * @param terminatorSpan
     *            the span the inserted text ends with
     * @param openInclusive
     *            whether a property starting where the opener span starts is taken
     * @param closeInclusive
     *            whether a property ending where the terminator span ends is taken
     * @param detector
     *            records the places of the text that the insertion touches
     * @param declarations
     *            makes the inserted parts and finds their declaration paths
     */
    public static <N, V> void insert(final PropertyAccessor<N, V> accessor, final N target, final N source,
            final TextRange openerSpan, final TextRange terminatorSpan, final boolean openInclusive, final boolean closeInclusive,
            final InsertionMode detector, final PartFactory declarations) {
        // A null property is never set, so it does not clear a value the target already has.
        final V value = accessor.get(source);
        if (value != null && liesWithin(value, openerSpan.getStart(), terminatorSpan.getEnd(), openInclusive, closeInclusive)) {
            accessor.set(target, value);
        }
    }

    /**
     * Tells whether a value lies between two positions; a value that is not a range has no place
     * in the text and counts as lying within.
     */
    static boolean liesWithin(final Object value, final Position start, final Position end, final boolean startInclusive,
            final boolean endInclusive) {
        // When either bound of the inserted text is unknown, the property is always carried over.
        if (!(value instanceof Range) || start == null || end == null) {
            return true;
        }
        final Range range = (Range) value;
        if (range.getStart() == null || range.getEnd() == null) {
            return true;
        }
        final int fromStart = Ranges.comparePositions(range.getStart(), start);
        final int toEnd = Ranges.comparePositions(range.getEnd(), end);
        // Example: inserted text from 3:0 to 5:10. A property at 3:0–4:2 is taken only when
        // startInclusive is set; one at 4:0–5:10 only when endInclusive is set; one at 3:4–4:0
        // always.
        return (fromStart > 0 || (startInclusive && fromStart == 0)) && (toEnd < 0 || (endInclusive && toEnd == 0));
    }
}
