package com.ralletix.core;

/**
 * An exception raised when a value cannot be looked up in a configuration part; the failure says
 * why.
 */
public class PartLookupException extends PartException {

    private static final long serialVersionUID = 1L;

    public PartLookupException(Part part, LookupFailure failure, Throwable cause, Object... params) {
        // The failure serves as the error code, and the params fill its message slots.
        super(part, failure, cause, params);
    }

    public PartLookupException(Part part, LookupFailure failure, Object... params) {
        super(part, failure, params);
    }
}
