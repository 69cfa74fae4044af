package com.ralletix.core;

/**
 * An exception raised with a message definition and the arguments that fill its text.
 */
public class MessageException extends RalletixException {

    private static final long serialVersionUID = 1L;

    /**
     * The params fill the %s slots of the code's message, in order.
     */
    public MessageException(MessageDefinition code, Throwable cause, Object... params) {
        super(code, cause, params);
    }

    /**
     * Used when there is no underlying cause to chain.
     */
    public MessageException(MessageDefinition code, Object... params) {
        super(code, params);
    }
}
