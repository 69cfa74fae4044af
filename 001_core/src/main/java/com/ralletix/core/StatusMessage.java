package com.ralletix.core;

/**
 * A message about the outcome of a user action, shown in the status line, optionally with a help
 * page.
 */
public class StatusMessage extends UserMessage {

    public StatusMessage(Severity severity, MessageCategory category, String text) {
        // This message has no help page, so the help context id is null.
        super(severity, category, text, null);
    }

    /**
     * The help context id names the help page that can be opened from the message.
     */
    public StatusMessage(Severity severity, MessageCategory category, String text, String helpContextId) {
        super(severity, category, text, helpContextId);
    }
}
