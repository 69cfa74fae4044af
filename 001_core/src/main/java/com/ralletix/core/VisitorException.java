package com.ralletix.core;

/**
 * An exception thrown by a visitor to stop the visit of a tree early, as {@link VisitException}
 * does.
 */
public class VisitorException extends VisitException {

    private static final long serialVersionUID = 1L;

    public VisitorException() {
        super();
    }

    /**
     * Carries the failure that made the visitor stop as its cause.
     */
    public VisitorException(String message, Throwable cause) {
        super(message, cause);
    }
}
