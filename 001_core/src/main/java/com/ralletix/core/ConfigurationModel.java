package com.ralletix.core;

/**
 * A configuration that the router's answers to a change are applied to: the answers of the
 * previous change are flushed, then each result of the new one is applied to the part it names.
 */
public interface ConfigurationModel {

    /**
     * Drops the results applied for the previous change.
     */
    void flush();

    /**
     * Applies a result the router gave for the change.
     */
    void applyChange(ValidationResult result);
}
