package com.ralletix.core;

/**
 * Error codes of configuration parts: each text takes the part type and the part.
 */
public enum PartErrorType implements ErrorCode, TextMessage {
    /**
     * The first %s takes the part type and the second takes the part, in that order.
     */
    NO_VALUE_FOR_PART_TYPE("No value available for part type %s: %s");

    private final MessageText text;

    PartErrorType(String message) {
        this.text = new MessageText(message);
    }

    @Override
    public MessageText getMessageText() {
        return text;
    }
}
