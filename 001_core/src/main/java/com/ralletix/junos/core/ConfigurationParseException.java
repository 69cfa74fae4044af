package com.ralletix.junos.core;

/**
 * Thrown when a parse error cannot be attached to a configuration part.
 */
class ConfigurationParseException extends RuntimeException {

    /**
     * Unchecked, so it can leave ANTLR rule methods that declare no exceptions.
     */
    public ConfigurationParseException(final String message) {
        super(message);
    }
}
