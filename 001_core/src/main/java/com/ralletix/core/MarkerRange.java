package com.ralletix.core;

/**
 * The range of text from the start of one marker to the end of another; it follows the text as
 * its markers do.
 */
public class MarkerRange extends TextRange {

    public MarkerRange(Marker from, Marker to) {
        // Both markers are kept as they are, so the range moves with the text as they do.
        super(from, to);
    }
}
