package com.ralletix.core;

/**
 * Messages of the file operations: each text takes the file and a description of the failure.
 */
public enum RalletixMessage implements MessageDefinition, TextMessage {
    /**
     * The file comes first and the failure description second, to fill the two %s slots in that
     * order.
     */
    FILE_READ_EXCEPTION("Failed to read file %s: %s"),
    FILE_WRITE_EXCEPTION("Failed to write file %s: %s");

    private final MessageText text;

    RalletixMessage(String message) {
        this.text = new MessageText(message);
    }

    @Override
    public MessageText getMessageText() {
        return text;
    }
}
