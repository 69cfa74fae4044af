package com.ralletix.ui;

import com.ralletix.core.LocalizedMessage;

/**
 * The failures of the configuration editor framework; each message has one {@code %s} for the
 * detail.
 */
public enum ErrorCode implements LocalizedMessage {

    /**
     * Only the full message takes the detail; the short message has no placeholder.
     */
    EDIT_INPUT_RESTORE_FAILURE("Failed to restore the configuration editor: %s", "Restore failed");

    private final String message;
    private final String shortMessage;

    ErrorCode(String message, String shortMessage) {
        this.message = message;
        this.shortMessage = shortMessage;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String getShortMessage() {
        return shortMessage;
    }

    @Override
    public String getHelpContextId() {
        // These failures have no help context.
        return null;
    }
}
