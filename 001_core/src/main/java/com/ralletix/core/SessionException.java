package com.ralletix.core;

/**
 * An exception raised by a device session, with the session message and the arguments that fill it.
 */
public class SessionException extends RalletixException {

    private static final long serialVersionUID = 1L;

    /**
     * The params fill the %s slots of the code's message, in order.
     */
    public SessionException(Message code, Throwable cause, Object... params) {
        // The cause comes before the varargs, so it is not taken as a message argument.
        super(code, cause, params);
    }

    /**
     * Used when there is no underlying cause to chain.
     */
    public SessionException(Message code, Object... params) {
        // Every argument here fills a %s slot.
        super(code, params);
    }
}
