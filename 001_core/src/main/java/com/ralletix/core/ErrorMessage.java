package com.ralletix.core;

/**
 * The texts of one message (full format text, optional short form, optional help context id), as
 * held by the message enums; it keeps them as {@link MessageText} does.
 */
public class ErrorMessage extends MessageText {

    public ErrorMessage(String message) {
        // Only the full format text; there is no short form or help context id.
        super(message);
    }

    public ErrorMessage(String message, String shortMessage, String helpContextId) {
        // The texts are kept as MessageText keeps them.
        super(message, shortMessage, helpContextId);
    }
}
