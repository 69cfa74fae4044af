package com.ralletix.ui;

/**
 * The position of the caret or of a typed character in a configuration document, at an offset
 * of its text.
 */
public class DocumentPosition extends OffsetPosition {

    /**
     * Creates the position at an offset of a document.
     *
     * @param document
     *     the document.
     * @param offset
     *     the offset.
     */
    public DocumentPosition(ParsingDocument document, int offset) {
        // Adds nothing to OffsetPosition; the separate type marks the offset of the caret or of a
        // typed character.
        super(document, offset);
    }
}
