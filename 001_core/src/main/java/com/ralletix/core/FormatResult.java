package com.ralletix.core;

/**
 * The result of formatting a stretch of configuration: the new text, and where the text it
 * replaces started and ended, as the span of tokens the formatting part laid out again.
 */
public class FormatResult extends TokenSpan {

    private final String text;

    /**
     * Creates the result of a part replacing the text from one position to another by a new text.
     */
    public FormatResult(final ContentItem owner, final Position oldStart, final Position oldEnd, final String text) {
        // Both positions become token locations of the same owner, so the replaced text is a
        // TokenSpan like any other.
        super(owner, new TokenLocation(owner, oldStart), new TokenLocation(owner, oldEnd));
        this.text = text;
    }

    /**
     * Returns where the replaced text started.
     */
    public Position getOldStart() {
        // The span keeps the old bounds; it is not widened or narrowed to the length of the new
        // text.
        return getStart().getPosition();
    }

    /**
     * Returns where the replaced text ended.
     */
    public Position getOldEnd() {
        return getEnd().getPosition();
    }

    /**
     * Returns the formatted text.
     */
    public String getText() {
        return text;
    }
}
