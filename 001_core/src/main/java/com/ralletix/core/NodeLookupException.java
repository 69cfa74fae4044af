package com.ralletix.core;

/**
 * An exception raised when no configuration node can be found for a position or a path.
 */
public class NodeLookupException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public NodeLookupException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause, so its stack trace stays visible.
     */
    public NodeLookupException(String message, Throwable cause) {
        super(message, cause);
    }
}
