package com.ralletix.core;

/**
 * An exception raised with an error code and the parameters that fill its message.
 */
public class CodedException extends RalletixException {

    /**
     * Fixed so that serialized forms stay readable as long as the fields keep their shape.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The params fill the %s slots of the code's message, in order.
     */
    public CodedException(ErrorCode code, Throwable cause, Object... params) {
        // The cause is chained as given, and the params are passed on in order.
        super(code, cause, params);
    }

    /**
     * Used when there is no underlying cause to chain.
     */
    public CodedException(ErrorCode code, Object... params) {
        super(code, params);
    }
}
