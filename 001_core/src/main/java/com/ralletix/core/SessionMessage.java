/*
 * Lists the messages device sessions report; each constant wraps its text in one MessageText when
 * built and always returns that object.
 */
package com.ralletix.core;

/**
 * Messages of device sessions.
 */
public enum SessionMessage implements Message, TextMessage {
    /**
     * Its text has no %s slots, so no params are needed to fill it.
     */
    NO_INITIAL_RESPONSE("No initial response from device - the session could not be opened");

    private final MessageText text;

    SessionMessage(String message) {
        this.text = new MessageText(message);
    }

    @Override
    public MessageText getMessageText() {
        return text;
    }
}
