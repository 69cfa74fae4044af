package com.ralletix.junos.core;

import com.ralletix.core.SessionResponse;

/**
 * The reply of a Junos device to one command: the command sent, its output with the echo removed,
 * and the error the device reported in it, if any.
 */
public interface CommandResponse
    extends SessionResponse
{
    /**
     * Return the command the response answers.
     */
    String getCommand();

    /**
     * Return the output of the command, without the echoed command and the prompt.
     */
    String getOutput();

    /**
     * Return the error message the output carries; blank when the command succeeded.
     */
    String getErrorMessage();

    /**
     * Return the position in the command that the device marked as wrong, or -1 when it marked none.
     */
    int getErrorOffset();
}
