package com.ralletix.core;

/**
 * Something that holds markers on a text (such as an editor), so that their state can be checked
 * against a newer text.
 */
public interface MarkerSource {

    /**
     * The marker at the start of the text the source marks, or null when it marks none.
     */
    Marker getStartMarker();

    /**
     * The marker at the end of the text the source marks, or null when it marks none.
     */
    Marker getEndMarker();
}
