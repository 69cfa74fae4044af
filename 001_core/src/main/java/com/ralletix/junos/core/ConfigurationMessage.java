/*
 * Message definitions for configuration parsing failures. Each constant wraps its format pattern
 * in a MessageText, and the three getters read the message, short message and help context id from
 * it.
 */
package com.ralletix.junos.core;

import com.ralletix.core.MessageDefinition;
import com.ralletix.core.MessageText;

public enum ConfigurationMessage implements MessageDefinition {

    /**
     * Cannot parse the configuration string.
     */
    CONFIGURATION_PARSING_ERROR("Failed to parse configuration for %s: %s."),

    /**
     * Cannot parse the whole configuration string.
     */
    NOT_ALL_CONFIGURATION_PARSED("Syntax error line %d:%d %s");

    private final MessageText formatter;

    /**
     * The pattern's placeholders are positional; for example, NOT_ALL_CONFIGURATION_PARSED expects
     * a line number, a column number and the error text, in that order.
     */
    private ConfigurationMessage(final String message) {
        this.formatter = new MessageText(message);
    }

    public String getMessage() {
        return this.formatter.getMessage();
    }

    public String getShortMessage() {
        return this.formatter.getShortMessage();
    }

    public String getHelpContextId() {
        return this.formatter.getHelpContextId();
    }
}
