package com.ralletix.core;

/**
 * An exception raised when a walk over a configuration tree cannot go on.
 */
public class TraversalException extends RuntimeException {

    /**
     * A fixed serial version keeps serialized instances readable while the class keeps its shape.
     */
    private static final long serialVersionUID = 1L;

    public TraversalException(String message) {
        super(message);
    }

    public TraversalException(String message, Throwable cause) {
        super(message, cause);
    }
}
