package com.ralletix.core;

/**
 * An exception raised for a configuration part, with the error code and the parameters that fill
 * its message.
 */
public class PartException extends CodedException {

    private static final long serialVersionUID = 1L;

    /**
     * Being transient, the part is not serialized and is null in a deserialized copy.
     */
    private final transient Part part;

    /**
     * The params fill the %s slots of the code's message, in order.
     */
    public PartException(Part part, ErrorCode code, Throwable cause, Object... params) {
        super(code, cause, params);
        this.part = part;
    }

    /**
     * Used when there is no underlying cause to chain.
     */
    public PartException(Part part, ErrorCode code, Object... params) {
        // With no cause, getCause gives null.
        super(code, params);
        this.part = part;
    }

    /**
     * Returns the part the error was raised for.
     */
    public Part getPart() {
        return part;
    }
}
