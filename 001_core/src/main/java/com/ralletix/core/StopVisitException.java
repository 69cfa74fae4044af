package com.ralletix.core;

/**
 * Thrown by a visitor that asks to stop the walk; it is a {@link VisitStopException} under the
 * name some visitors use.
 */
public class StopVisitException extends VisitStopException {

    private static final long serialVersionUID = 1L;

    public StopVisitException() {
        super();
    }
}
