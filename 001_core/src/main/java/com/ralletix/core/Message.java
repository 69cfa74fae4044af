package com.ralletix.core;

/**
 * A message shown to the user: its text, how severe it is and the help page that explains it.
 * Message codes that are only format texts report themselves as errors.
 */
public interface Message extends LocalizedMessage {

    /**
     * Returns how severe the message is; a message code is an error unless it says otherwise.
     */
    default Severity getSeverity() {
        // Every implementor is an error unless it overrides this.
        return Severity.ERROR;
    }

    /**
     * Returns the text shown to the user, the full message unless the message says otherwise.
     */
    default String getText() {
        // Implementors that override getText show a different text from getMessage.
        return getMessage();
    }
}
