package com.ralletix.core;

/**
 * Error codes of the core: each text takes the device name and a description of the failure.
 */
public enum CoreErrorCode implements ErrorCode, TextMessage {
    /**
     * Each text has two %s slots, the device name first and then the failure description. Params
     * must follow that order.
     */
    ACTIVE_CONFIGURATION_NOT_CACHED("No local copy of the active configuration of %s is available offline: %s"),
    CANDIDATE_CONFIGURATION_NOT_CACHED("No local copy of the candidate configuration of %s is available offline: %s");

    private final MessageText text;

    CoreErrorCode(String message) {
        this.text = new MessageText(message);
    }

    @Override
    public MessageText getMessageText() {
        return text;
    }
}
