package com.ralletix.core;

/**
 * A place in a text that follows the text as it is edited: it stands at the start of the range
 * it marks, and once the edit removes the text at either end of that range, the marker is
 * deleted.
 */
public class Marker extends Position {

    private final Position from;

    private final Position to;

    public Marker(Location from, Location to) {
        // Takes the start of the first location and the end of the second, so the marker spans
        // both.
        this.from = from.getStart();
        this.to = to.getEnd();
    }

    @Override
    public Position getStart() {
        return from;
    }

    @Override
    public Position getEnd() {
        return to;
    }

    @Override
    public int getLine() {
        // Line and column are those of the start, where the marker stands.
        return from.getLine();
    }

    @Override
    public int getColumn() {
        return from.getColumn();
    }

    /**
     * Returns true when the text at the start or the end of the marker has been deleted.
     */
    @Override
    public boolean isDeleted() {
        // The null checks come first, so a marker with an unset end counts as deleted instead of
        // failing.
        return getStart() == null || getEnd() == null || getStart().isDeleted() || getEnd().isDeleted();
    }
}
