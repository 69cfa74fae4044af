package com.ralletix.core;

/**
 * A problem found in a configuration: a validation result about a part, position or range, that
 * may name the schema part it was checked against. When the target is itself a place in the text
 * (a position or range), that place is where the problem is shown.
 */
public class Problem extends ValidationResult {

    private final Object detail;
    private Object schemaPart;
    private boolean missing;
    private boolean userDefined;
    private Location location;

    /**
     * @param detail the help context id of the problem, or another detail about it (such as the
     *            position where the error begins)
     */
    public Problem(Severity severity, MessageCategory category, CharSequence text, Object detail, Object target) {
        // Only a String detail becomes the help context id. Any other detail, such as a position,
        // is kept in detail but gives no help id.
        super(severity, category, text != null ? text.toString() : null,
                detail instanceof String ? (String) detail : null, target);
        this.detail = detail;
        // The location is taken from the target at once, so getLocation is set from construction
        // on.
        update();
    }

    public Problem(Severity severity, MessageCategory category, CharSequence text, Object target) {
        this(severity, category, text, null, target);
    }

    /**
     * Returns the detail given with the problem: its help context id or another detail.
     */
    public Object getDetail() {
        return detail;
    }

    /**
     * Notes that the problem is about a part that is missing from the configuration.
     */
    public void markMissing() {
        this.missing = true;
    }

    public boolean isMissing() {
        return missing;
    }

    /**
     * Notes that the problem was written by the user into the configuration (for example as a
     * warning comment) rather than found by a check.
     */
    public void markUserDefined() {
        this.userDefined = true;
    }

    public boolean isUserDefined() {
        return userDefined;
    }

    /**
     * Sets the schema part (the schema definition of the node) the configuration was checked
     * against.
     */
    public void setSchemaPart(Object schemaPart) {
        this.schemaPart = schemaPart;
    }

    public Object getSchemaPart() {
        return schemaPart;
    }

    /**
     * Returns the place in the text where the problem is shown, or null when its target is not a
     * place in the text.
     */
    public Location getLocation() {
        return location;
    }

    /**
     * Brings the place where the problem is shown up to date with its target, after the target
     * was changed.
     */
    public void update() {
        // Only a target that is itself a Location gives a place. Any other target clears the
        // place, so callers must handle null.
        this.location = getTarget() instanceof Location ? (Location) getTarget() : null;
    }

    /**
     * Returns a copy of this problem about the given target, keeping what was noted about it.
     */
    @Override
    public Problem withTarget(Object newTarget) {
        // The new problem works out its own location from the new target. Only the state that was
        // noted on this problem is copied across.
        final Problem copy = new Problem(getSeverity(), getCategory(), getText(), detail, newTarget);
        copyStateTo(copy);
        return copy;
    }

    /**
     * Copies what was noted about this problem to a copy of it.
     */
    protected void copyStateTo(Problem copy) {
        // The location is not copied here, because each copy already derived it from its own
        // target.
        copy.schemaPart = schemaPart;
        copy.missing = missing;
        copy.userDefined = userDefined;
    }
}
