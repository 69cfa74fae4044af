package com.ralletix.core;

/**
 * A user message made of a severity, a category and a text, without a help page.
 */
public class SimpleMessage extends UserMessage {

    public SimpleMessage(Severity severity, MessageCategory category, String text) {
        // Null stands for no help page.
        super(severity, category, text, null);
    }
}
