package com.ralletix.core;

/**
 * A position the lexer reports, built from the line and the 1-based column of a character.
 */
public class LinePosition extends TextPosition {

    public LinePosition(final int line, final int column) {
        // The line and the 1-based column are passed on unchanged.
        super(line, column);
    }
}
