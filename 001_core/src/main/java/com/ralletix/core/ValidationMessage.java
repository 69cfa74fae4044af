package com.ralletix.core;

/**
 * A message of the parser or of a validation, attached to a part (or to the anchor of a location
 * when no part holds it) at a location of the text.
 */
public class ValidationMessage extends PartMessage {

    public ValidationMessage(Severity severity, MessageCategory origin, String text, Object target,
            Location location) {
        super(severity, origin, text, null, target, location);
    }

    /**
     * Returns the location of the text the message is about.
     */
    public Location getLocation() {
        // The cast throws ClassCastException when the stored range is not a Location.
        return (Location) getRange();
    }

    /**
     * Returns the category of work that produced the message, so that a copy can keep it.
     */
    public MessageCategory getOriginType() {
        // Returns the same value as getOrigin, under the name that copies use.
        return getOrigin();
    }
}
