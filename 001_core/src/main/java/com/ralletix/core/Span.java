package com.ralletix.core;

/**
 * A piece of configuration text with a place in the text, such as a token, a parameter or the
 * text of an annotation, that can be moved to another position.
 */
public interface Span extends Range {

    /**
     * @return the text that names the span, such as a token's label
     */
    String getLabel();

    /**
     * @return the value the span holds
     */
    String getValue();

    /**
     * Moves the span so that it starts at the given position, keeping its extent.
     */
    void moveTo(Position position);
}
