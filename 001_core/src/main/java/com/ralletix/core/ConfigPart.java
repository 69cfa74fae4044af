package com.ralletix.core;

/**
 * A part of a parsed configuration, as the editor highlights it: it has a place in the text and
 * is either a parameter or a statement.
 */
public interface ConfigPart {

    /**
     * Returns where the part's text starts.
     */
    Position getStart();

    /**
     * Returns whether the part is a parameter.
     */
    boolean isParameter();
}
