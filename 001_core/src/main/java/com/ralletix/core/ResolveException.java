package com.ralletix.core;

/**
 * An exception raised when a text cannot be resolved to a part; it keeps the reference to the last
 * part that the text did resolve to, so that a caller may accept a partial resolution.
 */
public class ResolveException extends PartNotFoundException {

    private static final long serialVersionUID = 1L;

    /**
     * Not serialized: after deserialization getLastResolved returns null.
     */
    private final transient Reference<? extends Part> lastResolved;

    public ResolveException(String message, Reference<? extends Part> lastResolved) {
        // Without a reference, the superclass gets a null part.
        super(lastResolved != null ? lastResolved.getTarget() : null, message);
        this.lastResolved = lastResolved;
    }

    /**
     * Returns the reference to the last part resolved before the failure.
     */
    public Reference<? extends Part> getLastResolved() {
        return lastResolved;
    }
}
