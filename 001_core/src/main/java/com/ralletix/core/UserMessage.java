package com.ralletix.core;

/**
 * A message for the user: how severe it is, the category of work it comes from, its text and the
 * id of the help page that explains it (null when there is none). As a change event it can be
 * applied to a configuration, which attaches it to the part its change names; a plain message
 * names no part.
 */
public class UserMessage extends ChangeEvent {

    /**
     * This is kept apart from the text given to the superclass. setMessage changes only this
     * field, and every text getter here is overridden to read it.
     */
    private String text;

    public UserMessage(Severity severity, MessageCategory category, String text, String helpContextId) {
        super(severity, category, text, helpContextId, null);
        this.text = text;
    }

    @Override
    public String getText() {
        return text;
    }

    /**
     * Replaces the text, for a message that a part words more precisely once it knows the cause.
     */
    public void setMessage(String text) {
        this.text = text;
    }

    @Override
    public String getMessage() {
        return text;
    }

    /**
     * Returns the text; a user message has no shorter form.
     */
    @Override
    public String getShortMessage() {
        return text;
    }

    @Override
    public String toString() {
        // Gives the severity's string form, a colon and the text, so a text replaced by setMessage
        // shows here.
        return getSeverity() + ": " + text;
    }
}
