package com.ralletix.core;

/**
 * A range of a text that follows the text as it is edited; once the edit removes the text at
 * either end, the marker is deleted.
 */
public class Marker extends TextRange {

    public Marker(Location from, Location to) {
        super(from, to);
    }

    /**
     * Returns true when the text at the start or the end of the marker has been deleted.
     */
    public boolean isDeleted() {
        return getStart() == null || getEnd() == null || getStart().isDeleted() || getEnd().isDeleted();
    }
}
