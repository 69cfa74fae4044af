package com.ralletix.core;

/**
 * An exception raised when a node that is looked up is not in the tree.
 */
public class NodeNotFoundException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public NodeNotFoundException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause, so its trace stays visible.
     */
    public NodeNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
