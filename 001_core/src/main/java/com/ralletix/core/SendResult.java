package com.ralletix.core;

/**
 * How sending a batch of commands went: the response of the first command that failed, its
 * index and its error, or an empty response when all succeeded.
 */
public class SendResult {

    /**
     * -1 when every command succeeded; otherwise the index into the batch's commands, which
     * Script.getNode maps to a node.
     */
    private final int errorIndex;

    /**
     * The trimmed output of the failed command; null on success.
     */
    private final String errorMessage;

    private final String response;

    public SendResult(int errorIndex, String errorMessage, String response) {
        this.errorIndex = errorIndex;
        this.errorMessage = errorMessage;
        this.response = response;
    }

    /**
     * The result of a batch whose commands all succeeded.
     */
    public static SendResult success() {
        // The response is empty rather than null, so callers can use it without a null check.
        return new SendResult(-1, null, "");
    }

    /**
     * The index of the command that failed, or -1.
     */
    public int getErrorIndex() {
        return errorIndex;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * The response of the command that failed; empty when none failed.
     */
    public String getResponse() {
        return response;
    }
}
