package com.ralletix.core;

/**
 * An exception raised when a router does not answer a request as expected.
 */
public class RouterException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, so methods that talk to a router need not declare it.
     */
    public RouterException(String message) {
        super(message);
    }

    public RouterException(String message, Throwable cause) {
        super(message, cause);
    }
}
