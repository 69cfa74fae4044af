package com.ralletix.core;

/**
 * A range that holds no text. It sits before the first line, so nothing overlaps it and every
 * place in the text lies after it.
 */
public class EmptyRange extends TextRange {

    /**
     * One shared position serves as both start and end.
     */
    private static final Position NOWHERE = new TextPosition(0, 0);

    @Override
    public Position getStart() {
        return NOWHERE;
    }

    @Override
    public Position getEnd() {
        return NOWHERE;
    }
}
