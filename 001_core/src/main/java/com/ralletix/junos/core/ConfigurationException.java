package com.ralletix.junos.core;

import com.ralletix.core.MessageDefinition;
import com.ralletix.core.MessageException;

/**
 * General configuration exception.
 */
public class ConfigurationException extends MessageException {

    public ConfigurationException(final ConfigurationMessage schemaMessage, final Throwable cause,
            final Object ...arguments) {
        // Public constructors take only ConfigurationMessage; subclasses may pass any
        // MessageDefinition.
        super(schemaMessage, cause, arguments);
    }

    public ConfigurationException(final ConfigurationMessage schemaMessage,
            final Object ...arguments) {
        super(schemaMessage, arguments);
    }

    protected ConfigurationException(final MessageDefinition schemaMessage, final Throwable cause,
            final Object ...arguments) {
        super(schemaMessage, cause, arguments);
    }

    protected ConfigurationException(final MessageDefinition schemaMessage,
            final Object ...arguments) {
        super(schemaMessage, arguments);
    }
}
