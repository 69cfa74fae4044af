package com.ralletix.core;

/**
 * A piece of a delimited section's text, such as its opener, a parameter or its terminator, that
 * can be moved as a whole.
 */
public interface DocumentPiece {

    /**
     * Returns where the piece ends.
     */
    Position getEnd();

    /**
     * Returns the piece's label.
     */
    String getLabel();

    /**
     * Returns the text of the piece.
     */
    String getText();

    /**
     * Moves the piece so that it starts at the given position.
     */
    void moveTo(Position position);
}
