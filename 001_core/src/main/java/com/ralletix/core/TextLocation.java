package com.ralletix.core;

/**
 * A position that a part of the tree takes as its start or end, copied from another location or
 * given by line and column.
 */
public class TextLocation extends TextPosition {

    public TextLocation(final int line, final int column) {
        super(line, column);
    }

    /**
     * Creates the position at the start of the given location.
     */
    public TextLocation(final Location location) {
        this(location.getLine(), location.getColumn());
    }

    /**
     * @return the earlier of two locations by their starts; a null location gives the other
     */
    public static Location min(final Location first, final Location second) {
        return Ranges.earliest(first, second);
    }

    /**
     * @return the later of two locations by their ends; a null location gives the other
     */
    public static Location max(final Location first, final Location second) {
        return Ranges.latest(first, second);
    }
}
