package com.ralletix.core;

/**
 * An exception raised when a path matches no part; it keeps the deepest part that did match, so
 * that a caller can attach what it has to that context instead.
 */
public class PartNotFoundException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * A part is not serialised, so a deserialised exception has a null context.
     */
    private final transient Part context;

    public PartNotFoundException(Part context, String message) {
        super(message);
        this.context = context;
    }

    /**
     * Returns the deepest part matched before the lookup failed, or null when nothing matched.
     */
    public Part getContext() {
        return context;
    }
}
