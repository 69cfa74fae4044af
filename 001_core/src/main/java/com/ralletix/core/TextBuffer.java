package com.ralletix.core;

/**
 * A buffer that the parts of a configuration write their names and text into.
 */
public class TextBuffer {

    private final StringBuilder text = new StringBuilder();

    /**
     * Appends a text.
     */
    public TextBuffer append(final String part) {
        text.append(part);
        // The buffer itself is returned so appends can be chained; a null part appends the text
        // "null".
        return this;
    }

    /**
     * Returns the text written so far.
     */
    @Override
    public String toString() {
        return text.toString();
    }
}
