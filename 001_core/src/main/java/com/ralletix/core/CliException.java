package com.ralletix.core;

/**
 * An exception raised when a device's command line refuses a command or a mode, with the message
 * code and the parameters that fill its message.
 */
public class CliException extends RalletixException {

    private static final long serialVersionUID = 1L;

    /**
     * With a Throwable after the code, Java picks this constructor over the varargs one, so the
     * Throwable becomes the cause, not a parameter.
     */
    public CliException(LocalizedMessage code, Throwable cause, Object... params) {
        super(code, cause, params);
    }

    public CliException(LocalizedMessage code, Object... params) {
        super(code, params);
    }
}
