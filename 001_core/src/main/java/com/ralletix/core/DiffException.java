package com.ralletix.core;

/**
 * An exception raised when two configurations cannot be compared.
 */
public class DiffException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public DiffException(String message) {
        super(message);
    }

    /**
     * Keeps the cause, so the failure that stopped the comparison stays in the stack trace.
     */
    public DiffException(String message, Throwable cause) {
        super(message, cause);
    }
}
