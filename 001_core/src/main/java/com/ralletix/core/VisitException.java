package com.ralletix.core;

/**
 * An exception that stops a visit of a tree early; catching it ends the walk with the results
 * gathered so far.
 */
public class VisitException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * A stop request carries no message: it is an outcome of the visit, not a failure.
     */
    public VisitException() {
        super();
    }

    /**
     * For a stop caused by a failure, so its message and cause reach the code that catches it.
     */
    public VisitException(String message, Throwable cause) {
        super(message, cause);
    }
}
