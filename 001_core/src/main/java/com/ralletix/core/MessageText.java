package com.ralletix.core;

/**
 * The texts of one message: its full format text, an optional short form and an optional help
 * context id. Without a short form the full text serves as the short one.
 */
public class MessageText implements LocalizedMessage {

    private final String message;
    private final String shortMessage;
    private final String helpContextId;

    /**
     * A message with only a full text: no separate short form and no help page.
     */
    public MessageText(String message) {
        // Without a short form, getShortMessage returns the full text.
        this(message, null, null);
    }

    public MessageText(String message, String shortMessage, String helpContextId) {
        this.message = message;
        this.shortMessage = shortMessage;
        this.helpContextId = helpContextId;
    }

    @Override
    public String getMessage() {
        return message;
    }

    /**
     * Returns the short form, or the full text when no short form was given.
     */
    @Override
    public String getShortMessage() {
        // Only null falls back to the full text.
        return shortMessage != null ? shortMessage : message;
    }

    @Override
    public String getHelpContextId() {
        // Null when no help page was given.
        return helpContextId;
    }

    @Override
    public String toString() {
        // Gives the raw format text, with its %s slots unfilled.
        return message;
    }
}
