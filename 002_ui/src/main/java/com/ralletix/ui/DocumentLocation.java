package com.ralletix.ui;

/**
 * The place in a configuration document that a node of its configuration is looked up at, such
 * as the place content assist or a hyperlink was asked for.
 */
public class DocumentLocation extends OffsetPosition {

    /**
     * Creates the location at an offset of a document.
     *
     * @param document
     *     the document.
     * @param offset
     *     the offset.
     */
    public DocumentLocation(ParsingDocument document, int offset) {
        // Adds nothing to OffsetPosition; the separate type marks an offset a node is looked up
        // at.
        super(document, offset);
    }
}
