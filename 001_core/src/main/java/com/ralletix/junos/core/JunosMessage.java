/*
 * Message templates for Junos support; each constant wraps its format string, with %s
 * placeholders, in a MessageText and passes all three HelpableMessage getters through to it.
 */
package com.ralletix.junos.core;

public enum JunosMessage implements com.ralletix.core.HelpableMessage {
    VERSION_PARSING_ERROR("Failed to parse version \"%s\" (using regex pattern \"%s\")."),
    VERSIONS_DIRECTORY_NOT_CREATED("Failed to create directory to cache Junos version details: %s"),
    MISSING_COMMAND_OPTION("Syntax error: %s"),
    /**
     * With a bare "%s" template, the message is just the single argument filled in.
     */
    NO_RESPONSES("%s");

    private final com.ralletix.core.MessageText messages;

    JunosMessage(final String message) {
        this.messages = new com.ralletix.core.MessageText(message);
    }

    @Override
    public String getMessage() {
        return this.messages.getMessage();
    }

    @Override
    public String getShortMessage() {
        return this.messages.getShortMessage();
    }

    @Override
    public String getHelpContextId() {
        return this.messages.getHelpContextId();
    }
}
