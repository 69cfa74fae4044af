package com.ralletix.core;

/**
 * Thrown by a visitor for a node whose children are not to be visited; the walk goes on with the
 * node's next sibling.
 */
public class SkipSubtreeException extends VisitException {

    private static final long serialVersionUID = 1L;

    /**
     * Carries no message: it steers the walk rather than reporting an error.
     */
    public SkipSubtreeException() {
        super();
    }
}
