package com.ralletix.core;

import java.util.Objects;

/**
 * A range of configuration text from a start position up to, but not including, an end position.
 */
public class TextRange implements Location {

    private Position start;
    private Position end;

    /**
     * Creates a range for subclasses that supply their own start and end.
     */
    protected TextRange() {
    }

    /**
     * Creates the range from the start of one place to the end of another.
     *
     * @param from
     *            the place whose start begins the range
     * @param to
     *            the place whose end ends the range
     */
    public TextRange(final Location from, final Location to) {
        this.start = from.getStart();
        this.end = to.getEnd();
    }

    /**
     * Creates the range from line and column numbers, counted from 1; the end column is exclusive.
     */
    public TextRange(final int startLine, final int startColumn, final int endLine, final int endColumn) {
        this(new TextPosition(startLine, startColumn), new TextPosition(endLine, endColumn));
    }

    @Override
    public Position getStart() {
        return start;
    }

    /**
     * Places this range at new start and end positions, for ranges that move with their text.
     */
    void setBounds(final Position start, final Position end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public Position getEnd() {
        return end;
    }

    /**
     * @return a marker at the start of this range
     */
    public Marker getStartMarker() {
        return new Marker(getStart(), getStart());
    }

    /**
     * @return a marker at the end of this range
     */
    public Marker getEndMarker() {
        return new Marker(getEnd(), getEnd());
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TextRange) || other instanceof Position) {
            return false;
        }
        final TextRange range = (TextRange) other;
        return Objects.equals(getStart(), range.getStart()) && Objects.equals(getEnd(), range.getEnd());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getStart(), getEnd());
    }

    @Override
    public String toString() {
        return getStart() + "-" + getEnd();
    }
}
