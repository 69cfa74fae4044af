package com.ralletix.core;

/**
 * An exception raised when a feature of the product is not available in this installation.
 */
public class FeatureUnavailableException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public FeatureUnavailableException(String message) {
        super(message);
    }

    public FeatureUnavailableException(String message, Throwable cause) {
        super(message, cause);
    }
}
