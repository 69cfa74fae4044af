package com.ralletix.core;

import java.util.List;

/**
 * An {@link Edit} of the document of an editor, as content assist and quick fixes make them.
 */
public class DocumentEdit extends Edit {

    /**
     * Creates a replacement in the document.
     *
     * @see Edit#Edit(int, int, String)
     */
    public DocumentEdit(int offset, int length, String text) {
        // Checked as by Edit: a negative offset or length throws IllegalArgumentException.
        super(offset, length, text);
    }

    /**
     * Creates a group of document edits made together.
     *
     * @see Edit#Edit(List)
     */
    public DocumentEdit(List<? extends Edit> edits) {
        // The edits are sorted by offset, and overlapping ones throw IllegalArgumentException.
        super(edits);
    }
}
