package com.ralletix.core;

/**
 * A text document.
 */
public abstract class Document {

    private String text;

    /**
     * Creates a document holding the given text; null stands for an empty text.
     */
    protected Document(final String text) {
        // A null text is stored as empty, so getText never returns null.
        this.text = text != null ? text : "";
    }

    /**
     * Returns the document's text.
     */
    public String getText() {
        return text;
    }

    /**
     * Replaces the document's text.
     */
    protected void setText(final String text) {
        // Same rule as the constructor: null clears the text to empty.
        this.text = text != null ? text : "";
    }
}
