package com.ralletix.core;

/**
 * Reasons why a value could not be looked up in a configuration part: each text takes the node looked up.
 */
public enum LookupFailure implements ErrorCode, TextMessage {
    /**
     * Each text has one %s, which the caller fills with the node that was looked up.
     */
    NO_VALUE("No value found for %s"),
    NO_SINGLE_VALUE("More than one value found for %s"),
    KEYWORD_NOT_RECOGNIZED("Keyword not recognized at %s");

    private final MessageText text;

    LookupFailure(String message) {
        this.text = new MessageText(message);
    }

    @Override
    public MessageText getMessageText() {
        return text;
    }
}
