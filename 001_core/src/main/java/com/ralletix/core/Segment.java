package com.ralletix.core;

/**
 * The stretch of text that a statement re-parses; parts are located against it to decide which
 * of them are parsed again.
 */
public class Segment extends TextSpan {

    /**
     * Start and end are passed on to TextSpan unchanged.
     */
    public Segment(final Position start, final Position end) {
        super(start, end);
    }
}
