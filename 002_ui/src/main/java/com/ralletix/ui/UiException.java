package com.ralletix.ui;

import com.ralletix.core.LocalizedMessage;

/**
 * A failure in the user interface whose message is a localized message filled in with
 * arguments.
 */
public class UiException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Transient, so a deserialized exception has a null code; the formatted message text survives
     * in the superclass.
     */
    private final transient LocalizedMessage code;

    /**
     * Creates the exception.
     *
     * @param code
     *     the message.
     * @param cause
     *     the failure that caused it.
     * @param messageArguments
     *     the arguments of the message's format.
     */
    public UiException(LocalizedMessage code, Throwable cause, Object... messageArguments) {
        super(format(code, messageArguments), cause);
        this.code = code;
    }

    /**
     * Creates the exception.
     *
     * @param code
     *     the message.
     * @param messageArguments
     *     the arguments of the message's format.
     */
    public UiException(LocalizedMessage code, Object... messageArguments) {
        super(format(code, messageArguments));
        this.code = code;
    }

    /**
     * Returns the message this exception was made with, whose help context explains it.
     *
     * @return the message.
     */
    public LocalizedMessage getCode() {
        return code;
    }

    private static String format(LocalizedMessage code, Object... arguments) {
        // With no arguments, or a null array, the message is used as it is, so a '%' in it needs
        // no escaping. With arguments it is a String.format pattern: "%s failed" with "r1" gives
        // "r1 failed".
        return (arguments == null || arguments.length == 0) ? code.getMessage()
            : String.format(code.getMessage(), arguments);
    }
}
