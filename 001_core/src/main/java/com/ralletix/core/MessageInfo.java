package com.ralletix.core;

/**
 * The texts of one message (full format text, optional short form, optional help context id), as
 * held by the message enums; it keeps them as {@link MessageText} does.
 */
public class MessageInfo extends MessageText {

    public MessageInfo(String message) {
        // Holds the texts exactly as MessageText does and adds no state.
        super(message);
    }

    public MessageInfo(String message, String shortMessage, String helpContextId) {
        super(message, shortMessage, helpContextId);
    }
}
