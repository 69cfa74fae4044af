package com.ralletix.core;

/**
 * Error codes of the resources supplied with the product: each text takes the resource location and a description of the failure.
 */
public enum ResourceErrorCode implements ErrorCode, TextMessage {
    /**
     * The first %s takes the resource location, the second the failure, so the params must come in
     * that order.
     */
    SUPPLIED_EDIT_PATH_EXTRAS_LOAD_ERROR("Failed to load edit path extras from %s: %s");

    private final MessageText text;

    ResourceErrorCode(String message) {
        this.text = new MessageText(message);
    }

    @Override
    public MessageText getMessageText() {
        return text;
    }
}
