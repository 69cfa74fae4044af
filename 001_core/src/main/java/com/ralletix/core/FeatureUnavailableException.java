package com.ralletix.core;

/**
 * Thrown by {@link FeatureGate#verify()} when a feature of the product is not available in this
 * installation.
 */
public class FeatureUnavailableException extends RuntimeException {

    /**
     * Fixed version id for the serialized form of this exception.
     */
    private static final long serialVersionUID = 1L;

    public FeatureUnavailableException(String message) {
        super(message);
    }
}
