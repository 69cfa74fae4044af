package com.ralletix.core;

/**
 * An exception raised when a version text cannot be parsed.
 */
public class VersionParseException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, so code that parses versions need not declare it.
     */
    public VersionParseException(String message) {
        super(message);
    }

    public VersionParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
