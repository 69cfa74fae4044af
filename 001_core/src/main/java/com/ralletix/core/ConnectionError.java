/*
 * Connection error codes, each holding its message text; for TELNET_CONNECT_EXCEPTION,
 * ConnectionException params fill its three %s slots in order: target, port, reason.
 */
package com.ralletix.core;

/**
 * Error codes of connections to a device.
 */
public enum ConnectionError implements ErrorCode, TextMessage {
    NO_INITIAL_RESPONSE("No initial response from device"),
    TELNET_CONNECT_EXCEPTION("Failed to connect by telnet to %s (port %s): %s");

    private final MessageText text;

    ConnectionError(String message) {
        this.text = new MessageText(message);
    }

    @Override
    public MessageText getMessageText() {
        return text;
    }
}
