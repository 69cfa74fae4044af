package com.ralletix.core;

/**
 * Error codes of the XML facilities: each text takes the subject and a description of the failure.
 */
public enum XmlErrorCode implements ErrorCode, TextMessage {
    /**
     * Both texts take two params in order: the subject, such as the expression, then the failure
     * description.
     */
    XPATH_CONFIGURATION("Failed to create XPath factory \"%s\": %s"),
    XPATH_EXPRESSION("Failed to compile XPath expression \"%s\": %s");

    private final MessageText text;

    XmlErrorCode(String message) {
        this.text = new MessageText(message);
    }

    @Override
    public MessageText getMessageText() {
        return text;
    }
}
