package com.ralletix.core;

/**
 * An exception raised when a text cannot be resolved to a part; it keeps the reference to the last
 * part that the text did resolve to, so that a caller may accept a partial resolution.
 */
public class ResolveException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final transient PartReference<?> lastResolved;

    public ResolveException(String message, PartReference<?> lastResolved) {
        super(message);
        this.lastResolved = lastResolved;
    }

    /**
     * Returns the reference to the last part resolved before the failure.
     */
    public PartReference<?> getLastResolved() {
        return lastResolved;
    }
}
