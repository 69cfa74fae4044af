package com.ralletix.core;

/**
 * A change that is to be applied to a configuration, together with the message to show on the
 * changed part: its severity, category, text and help page.
 */
public class ChangeEvent implements Message {

    private final Severity severity;

    private final MessageCategory category;

    private final String text;

    private final String helpContextId;

    private final Delta delta;

    /**
     * @param severity
     *            the severity of the message
     * @param category
     *            the category of the message
     * @param text
     *            the text of the message
     * @param helpContextId
     *            the id of the help page that explains the message, or null
     * @param delta
     *            the change to apply, or null when the event only carries the message
     */
    public ChangeEvent(Severity severity, MessageCategory category, String text, String helpContextId,
            Delta delta) {
        // The arguments are kept as given; none is checked for null.
        this.severity = severity;
        this.category = category;
        this.text = text;
        this.helpContextId = helpContextId;
        this.delta = delta;
    }

    public Delta getDelta() {
        return delta;
    }

    public MessageCategory getCategory() {
        return category;
    }

    @Override
    public Severity getSeverity() {
        return severity;
    }

    @Override
    public String getText() {
        return text;
    }

    /**
     * getText, getMessage and getShortMessage all give the same text; the event has no separate
     * long or short form.
     */
    @Override
    public String getMessage() {
        return text;
    }

    @Override
    public String getShortMessage() {
        return text;
    }

    @Override
    public String getHelpContextId() {
        return helpContextId;
    }

    @Override
    public String toString() {
        // Only severity and text are shown; the change and the help page are left out.
        return severity + ": " + text;
    }
}
