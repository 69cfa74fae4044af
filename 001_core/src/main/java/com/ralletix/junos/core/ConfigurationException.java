/*
 * Exception that carries a message definition plus format arguments and an optional cause, all
 * passed straight to MessageException.
 */
package com.ralletix.junos.core;

import com.ralletix.core.MessageDefinition;
import com.ralletix.core.MessageException;

/**
 * General configuration exception.
 */
public class ConfigurationException extends MessageException {

    public ConfigurationException(final ConfigurationMessage message, final Throwable cause,
            final Object ...arguments) {
        super(message, cause, arguments);
    }

    public ConfigurationException(final ConfigurationMessage message,
            final Object ...arguments) {
        super(message, arguments);
    }

    /**
     * The protected constructors accept any MessageDefinition so subclasses can use their own
     * message sets; the public ones take only ConfigurationMessage.
     */
    protected ConfigurationException(final MessageDefinition message, final Throwable cause,
            final Object ...arguments) {
        super(message, cause, arguments);
    }

    protected ConfigurationException(final MessageDefinition message,
            final Object ...arguments) {
        super(message, arguments);
    }
}
