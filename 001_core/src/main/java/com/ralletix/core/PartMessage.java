package com.ralletix.core;

/**
 * A message attached to a part of a configuration, optionally with a longer detail text and the
 * range of text it is shown over.
 */
public class PartMessage extends UserMessage {

    private final String detail;
    private final Object target;
    private final Object range;

    public PartMessage(Severity severity, MessageCategory origin, String text, String detail, Part part,
            TextRange range) {
        // The casts choose the protected constructor that takes Object target and range; without
        // them this call would resolve to this constructor itself, which does not compile.
        this(severity, origin, text, detail, (Object) part, (Object) range);
    }

    public PartMessage(Severity severity, MessageCategory origin, String text, Part part, TextRange range) {
        // The detail is null here, and the casts again choose the protected Object constructor.
        this(severity, origin, text, null, (Object) part, (Object) range);
    }

    /**
     * For messages whose target is not yet a part (such as the anchor of a position) and whose
     * place is any location.
     */
    protected PartMessage(Severity severity, MessageCategory origin, String text, String detail, Object target,
            Object range) {
        // No help context id is passed; only PathMessage supplies one.
        this(severity, origin, text, null, detail, target, range);
    }

    /**
     * For messages that also name the help page that explains them.
     */
    protected PartMessage(Severity severity, MessageCategory origin, String text, String helpContextId,
            String detail, Object target, Object range) {
        super(severity, origin, text, helpContextId);
        this.detail = detail;
        this.target = target;
        this.range = range;
    }

    /**
     * Returns the category of work that produced the message.
     */
    public MessageCategory getOrigin() {
        // The origin is stored as the base message's category; both getters return the same value.
        return getCategory();
    }

    /**
     * Returns the longer detail text, or null when there is none.
     */
    public String getDetail() {
        return detail;
    }

    /**
     * Returns the part (or other anchor) the message is attached to.
     */
    public Object getTarget() {
        return target;
    }

    /**
     * Returns the place in the text the message is shown over, or null.
     */
    public Object getRange() {
        return range;
    }
}
