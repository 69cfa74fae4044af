package com.ralletix.core;

/**
 * An exception raised with an error id and the parameters that fill its message.
 */
public class LocalizedException extends RalletixException {

    private static final long serialVersionUID = 1L;

    /**
     * The params fill the %s slots of the code's message, in order.
     */
    public LocalizedException(ErrorId code, Throwable cause, Object... params) {
        // The params are passed on in order along with the cause.
        super(code, cause, params);
    }

    /**
     * Used when there is no underlying cause to chain.
     */
    public LocalizedException(ErrorId code, Object... params) {
        // Same message filling as above, with no cause chained.
        super(code, params);
    }
}
