package com.ralletix.core;

/**
 * Thrown by a visitor that has found what it looked for, so that the walk ends early as a normal
 * outcome.
 */
public class VisitStopException extends VisitException {

    private static final long serialVersionUID = 1L;

    public VisitStopException() {
        // No message or cause: finding the target is not a failure.
        super();
    }
}
