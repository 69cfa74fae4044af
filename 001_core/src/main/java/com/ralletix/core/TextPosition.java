package com.ralletix.core;

/**
 * A position of the configuration text at a fixed line and column, with the comparisons the
 * parser and the tree use to order and bound positions.
 */
public class TextPosition extends Position {

    private final int line;
    private final int column;

    /**
     * @param line
     *            the line, counted from 1
     * @param column
     *            the column, counted from 1
     */
    public TextPosition(final int line, final int column) {
        this.line = line;
        this.column = column;
    }

    @Override
    public int getLine() {
        return line;
    }

    @Override
    public int getColumn() {
        return column;
    }

    /**
     * Limits a position by a boundary: the result is the position itself unless it lies after the
     * start of the boundary, in which case it is that start.
     *
     * @param position
     *            the position to limit; null gives the boundary's start
     * @param boundary
     *            the place the position may not pass
     */
    public static Position bound(final Position position, final Location boundary) {
        if (boundary == null || boundary.getStart() == null) {
            return position;
        }
        if (position == null || Ranges.comparePositions(position, boundary.getStart()) > 0) {
            return boundary.getStart();
        }
        return position;
    }

    /**
     * Tells where the first place lies relative to the second; see {@link Ranges#compare}.
     */
    public static RelativePosition compare(final Location first, final Location second) {
        return Ranges.compare(first, second);
    }

    /**
     * @return the one of the two places that starts first; a null place gives the other
     */
    public static <T extends Location> T earliest(final T first, final T second) {
        return Ranges.earliest(first, second);
    }

    /**
     * @return the one of the two places that ends last; a null place gives the other
     */
    public static <T extends Location> T latest(final T first, final T second) {
        return Ranges.latest(first, second);
    }
}
