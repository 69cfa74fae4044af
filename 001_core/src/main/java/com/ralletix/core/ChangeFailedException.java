package com.ralletix.core;

/**
 * An exception raised when a change cannot be applied to a part of a configuration; it names the
 * part where applying stopped.
 */
public class ChangeFailedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Transient so the exception serializes without the part; once deserialized, getPart gives
     * null.
     */
    private final transient Part part;

    public ChangeFailedException(Part part, String message) {
        super(message);
        this.part = part;
    }

    public ChangeFailedException(Part part, String message, Throwable cause) {
        super(message, cause);
        this.part = part;
    }

    /**
     * Returns the part where the change failed.
     */
    public Part getPart() {
        return part;
    }
}
