package com.ralletix.core;

/**
 * The text a device sent back for one command, as it arrived, with the command it answers.
 */
public class RawResponse {

    private final String command;

    private final String response;

    public RawResponse(String command, String response) {
        this.command = command;
        this.response = response;
    }

    /**
     * The command or label the response answers.
     */
    public String getCommand() {
        return command;
    }

    /**
     * The text received, starting with the echo of the command when the device echoes input.
     */
    public String getResponse() {
        return response;
    }

    @Override
    public String toString() {
        // Shows the pair on one line for logs, as command -> response; a null part prints as null.
        return command + " -> " + response;
    }
}
