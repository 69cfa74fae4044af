package com.ralletix.core;

/**
 * The range between two positions, such as the text a lexer error spans or a selection.
 */
public class PositionRange extends TextRange {

    /**
     * The positions go to TextRange as given; no order between them is checked here.
     */
    public PositionRange(final Position start, final Position end) {
        super(start, end);
    }
}
