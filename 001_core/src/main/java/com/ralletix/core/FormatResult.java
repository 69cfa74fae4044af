package com.ralletix.core;

/**
 * The result of formatting a stretch of configuration: the new text, and where the text it
 * replaces started and ended.
 */
public class FormatResult {

    private final Position oldStart;

    private final Position oldEnd;

    private final String text;

    /**
     * Creates the result of replacing the text from one position to another by a new text.
     */
    public FormatResult(final Position oldStart, final Position oldEnd, final String text) {
        this.oldStart = oldStart;
        this.oldEnd = oldEnd;
        this.text = text;
    }

    /**
     * Returns where the replaced text started.
     */
    public Position getOldStart() {
        return oldStart;
    }

    /**
     * Returns where the replaced text ended.
     */
    public Position getOldEnd() {
        return oldEnd;
    }

    /**
     * Returns the formatted text.
     */
    public String getText() {
        return text;
    }
}
