package com.ralletix.core;

/**
 * A device's reply to a command, as the session type of a platform interprets it.
 */
public interface SessionResponse {

    /**
     * The output of the command: the reply without the echo of the command and without the
     * prompt that ended it.
     */
    String getOutput();
}
