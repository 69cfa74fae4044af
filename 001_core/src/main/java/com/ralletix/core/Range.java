package com.ralletix.core;

/**
 * A stretch of configuration text between a start and an end position; the end is exclusive.
 */
public interface Range {

    /**
     * @return the first position of the range, or null when the range has no place in the text
     */
    Position getStart();

    /**
     * @return the position just after the range, or null when the range has no place in the text
     */
    Position getEnd();
}
