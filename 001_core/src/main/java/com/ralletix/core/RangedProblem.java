package com.ralletix.core;

/**
 * A problem about a target that is shown over a given range of the text, for example a token on
 * the line a device reported.
 */
public class RangedProblem extends Problem {

    private final Object range;

    public RangedProblem(Severity severity, MessageCategory category, String text, String helpContextId,
            Object target, Object range) {
        // The help id is passed as the detail, so Problem keeps it as the help context id.
        super(severity, category, text, helpContextId, target);
        this.range = range;
    }

    /**
     * Returns the range of text the problem is shown over.
     */
    public Object getRange() {
        return range;
    }

    /**
     * Returns the range given with the problem when it is a place in the text, else the place of
     * the target.
     */
    @Override
    public Location getLocation() {
        // A range that is not a Location does not hide the target's place. The target's place is
        // used instead.
        return range instanceof Location ? (Location) range : super.getLocation();
    }

    @Override
    public RangedProblem withTarget(Object newTarget) {
        // The range is kept for the new target, and only the target changes.
        final RangedProblem copy = new RangedProblem(getSeverity(), getCategory(), getText(), getHelpContextId(),
                newTarget, range);
        copyStateTo(copy);
        return copy;
    }
}
