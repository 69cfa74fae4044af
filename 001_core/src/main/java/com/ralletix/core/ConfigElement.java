package com.ralletix.core;

/**
 * An element of a configuration tree as a formatter and the section code see it: it has a name,
 * a place in the text, and knows whether it is a section.
 */
public interface ConfigElement {

    /**
     * Returns the name shown for the element.
     */
    String getDisplayName();

    /**
     * Returns a marker at the start of the element's text.
     */
    Marker getStartMarker();

    /**
     * Returns a marker at the end of the element's text.
     */
    Marker getEndMarker();

    /**
     * Returns whether the element is a section.
     */
    boolean isSection();

    /**
     * Tells where the element lies relative to a range.
     */
    RelativePosition positionRelativeTo(TextRange range);
}
