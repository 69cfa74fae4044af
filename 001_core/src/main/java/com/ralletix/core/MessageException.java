package com.ralletix.core;

/**
 * An exception raised with a message (a message definition or a session message) and the arguments
 * that fill its text.
 */
public class MessageException extends RalletixException {

    private static final long serialVersionUID = 1L;

    /**
     * The params fill the %s slots of the code's message, in order.
     */
    public MessageException(LocalizedMessage code, Throwable cause, Object... params) {
        // A Throwable passed right after the code picks this constructor and becomes the cause,
        // not a parameter.
        super(code, cause, params);
    }

    /**
     * Used when there is no underlying cause to chain.
     */
    public MessageException(LocalizedMessage code, Object... params) {
        // params may be empty; they fill the %s slots of the message in order.
        super(code, params);
    }
}
