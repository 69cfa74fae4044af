package com.ralletix.core;

/**
 * The plain text between two positions, such as the words of an annotation between its opener
 * and terminator. It is no token, so it has neither a label nor a value.
 */
public class TextSpan extends TextRange implements Span {

    public TextSpan(final Position start, final Position end) {
        super(start, end);
    }

    /**
     * @return null: a plain text span has no token label
     */
    @Override
    public String getLabel() {
        return null;
    }

    /**
     * @return null: a plain text span holds no token value
     */
    @Override
    public String getValue() {
        return null;
    }

    @Override
    public void moveTo(final Position position) {
        setBounds(position, Spans.shiftEnd(getStart(), getEnd(), position));
    }
}
