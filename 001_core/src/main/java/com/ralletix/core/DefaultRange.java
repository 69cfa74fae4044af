package com.ralletix.core;

/**
 * The range that spans the whole text, from line 1, column 1 to beyond any last line: every
 * place in the text overlaps it.
 */
public class DefaultRange extends TextRange {

    private static final Position FIRST = new TextPosition(1, 1);
    /**
     * Integer.MAX_VALUE for both line and column puts this end after every real position of the
     * text.
     */
    private static final Position BEYOND_LAST = new TextPosition(Integer.MAX_VALUE, Integer.MAX_VALUE);

    @Override
    public Position getStart() {
        return FIRST;
    }

    @Override
    public Position getEnd() {
        return BEYOND_LAST;
    }
}
