package com.ralletix.core;

/**
 * A place in the configuration text: a single position or a range between two positions. Lines
 * and columns count from 1; the line and column of a location are those of its start.
 */
public abstract class Location implements Locatable {

    /**
     * @return the line of the start of this location
     */
    public int getLine() {
        return getStart().getLine();
    }

    /**
     * @return the column of the start of this location
     */
    public int getColumn() {
        return getStart().getColumn();
    }

    /**
     * @return the point a message about this location is attached to: its start
     */
    public Locatable getAnchor() {
        return getStart();
    }
}
