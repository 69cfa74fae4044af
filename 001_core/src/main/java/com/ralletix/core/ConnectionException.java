package com.ralletix.core;

/**
 * An exception raised when a connection to a device cannot be opened or gives no usable first response.
 */
public class ConnectionException extends RalletixException {

    private static final long serialVersionUID = 1L;

    /**
     * The params fill the %s slots of the code's message, in order.
     */
    public ConnectionException(ConnectionError code, Throwable cause, Object... params) {
        super(code, cause, params);
    }

    /**
     * Used when there is no underlying cause to chain.
     */
    public ConnectionException(ConnectionError code, Object... params) {
        // Java picks the Throwable overload for a call like (code, e), so e becomes the cause and
        // is not a message param.
        super(code, params);
    }
}
