package com.ralletix.core;

/**
 * A position in the source text of a configuration that parameters bind their schema at.
 */
public class SourcePosition extends TextPosition {

    /**
     * Line and column are passed to TextPosition unchanged; this class adds no check of its own.
     */
    public SourcePosition(final int line, final int column) {
        super(line, column);
    }
}
