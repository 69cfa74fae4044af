/*
 * Gives each local database error code its message text, which is built once per constant and
 * returned as the code's text.
 */
package com.ralletix.core;

/**
 * Error codes of work on the local database.
 */
public enum DatabaseErrorCode implements ErrorCode, TextMessage {
    /**
     * The text has no %s slot, so the exception needs no params to fill it.
     */
    CLEAR_DECLARATION_PATHS_CANCELLED("Clearing of declaration paths cancelled - the configurations not yet updated keep their links");

    private final MessageText text;

    DatabaseErrorCode(String message) {
        this.text = new MessageText(message);
    }

    @Override
    public MessageText getMessageText() {
        return text;
    }
}
