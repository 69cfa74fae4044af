package com.ralletix.core;

/**
 * A place in the configuration text: a single position, a range between two positions, or a
 * part of the tree with the text it was parsed from. Lines and columns count from 1; the line and
 * column of a location are those of its start.
 */
public interface Location extends Locatable {

    /**
     * @return the line of the start of this location
     */
    default int getLine() {
        // Line and column come from the start alone, so the end of a range never changes them.
        return getStart().getLine();
    }

    /**
     * @return the column of the start of this location
     */
    default int getColumn() {
        return getStart().getColumn();
    }

    /**
     * @return the point a message about this location is attached to: its start
     */
    default Locatable getAnchor() {
        // A message about a range is attached to its start, not spread over the whole range.
        return getStart();
    }
}
