package com.ralletix.core;

/**
 * Thrown by a visitor that asks to stop the walk; the walk ends as for any
 * {@link VisitStopException}.
 */
public class StopVisitException extends VisitStopException {

    /**
     * The exception carries no message or cause; the walk needs only its type.
     */
    private static final long serialVersionUID = 1L;

    public StopVisitException() {
        super();
    }
}
