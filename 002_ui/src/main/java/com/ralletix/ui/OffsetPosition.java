package com.ralletix.ui;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

/**
 * A position at an offset of an open document. Its line and column are read from the document's
 * current text at that offset; once the text no longer reaches the offset, the position counts as
 * deleted.
 */
public class OffsetPosition extends com.ralletix.core.DocumentPosition {

    private final IDocument document;
    /**
     * The offset is fixed when the position is made and does not move with later edits of the
     * text.
     */
    private final int offset;

    /**
     * Creates the position at an offset of a document.
     *
     * @param document
     *     the document.
     * @param offset
     *     the offset, from 0 to the length of the text.
     */
    public OffsetPosition(ParsingDocument document, int offset) {
        this.document = document;
        this.offset = offset;
    }

    /**
     * Returns the offset of this position.
     *
     * @return the offset.
     */
    public final int getOffset() {
        return offset;
    }

    @Override
    public int getLine() {
        try {
            return document.getLineOfOffset(clampedOffset()) + 1;
        } catch (BadLocationException ex) {
            throw new IllegalStateException(String.format("Offset %d out of document", offset), ex);
        }
    }

    @Override
    public int getColumn() {
        try {
            final int at = clampedOffset();
            // A line starting at offset 10 with the position at offset 13 gives column 4.
            return at - document.getLineOffset(document.getLineOfOffset(at)) + 1;
        } catch (BadLocationException ex) {
            throw new IllegalStateException(String.format("Offset %d out of document", offset), ex);
        }
    }

    @Override
    public boolean isDeleted() {
        // An offset equal to the length is still valid, as the end of the text; only one past it
        // is deleted.
        return offset > document.getLength();
    }

    /**
     * The offset limited to the text, so a deleted position reads as the end of the text.
     */
    private int clampedOffset() {
        // Negative offsets read as 0, so line and column never fail after the text shrinks.
        return Math.max(0, Math.min(offset, document.getLength()));
    }
}
