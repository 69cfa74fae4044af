package com.ralletix.core;

import java.util.List;

/**
 * A result of checking a configuration, attached to a target: the part, position or range that
 * it is about. Applied to a configuration, the result lands on its target part or, for a position
 * or range, on the innermost part of the configuration that holds the start of it.
 */
public class ValidationResult extends UserMessage implements ResultMessage {

    private Object target;

    public ValidationResult(Severity severity, MessageCategory category, String text, String helpContextId,
            Object target) {
        super(severity, category, text, helpContextId);
        this.target = target;
    }

    /**
     * Returns what the result is about: a part, a position or a range.
     */
    public Object getTarget() {
        return target;
    }

    /**
     * Points the result at another target.
     */
    public void setTarget(Object target) {
        this.target = target;
    }

    /**
     * Returns a copy of this result that is about the given target instead.
     */
    public ValidationResult withTarget(Object newTarget) {
        // Built from the current text, so a text replaced by setMessage is carried over to the
        // copy.
        return new ValidationResult(getSeverity(), getCategory(), getText(), getHelpContextId(), newTarget);
    }

    /**
     * Returns the change that finds the part the result is about: the target itself when it is a
     * part, else the innermost part that holds the start of the target's place in the text.
     */
    @Override
    public Delta getDelta() {
        // The target is read once here, so a later setTarget does not move a Delta that was
        // already made.
        final Object about = target;
        return new Delta() {
            @Override
            protected Part apply(ConfigurationPart configuration) {
                if (about instanceof Part) {
                    return (Part) about;
                }
                if (about instanceof Location) {
                    return innermostPartAt(configuration, ((Location) about).getStart());
                }
                // Any other target, null included, lands on the configuration itself.
                return configuration;
            }

            @Override
            public String toString() {
                return "Attach result to " + about;
            }
        };
    }

    /**
     * Returns the innermost part below the given one whose text holds the position; the given part
     * when none of its sub-parts does.
     */
    static Part innermostPartAt(Part part, Position position) {
        Part found = part;
        // A null position leaves the given part as the answer.
        boolean deeper = position != null;
        while (deeper) {
            deeper = false;
            final List<? extends Part> subParts = found.getSubParts();
            if (subParts != null) {
                for (Part subPart : subParts) {
                    // The first sub-part that holds the position wins. The loop goes down until no
                    // sub-part of the found part holds it.
                    if (holds(subPart, position)) {
                        found = subPart;
                        deeper = true;
                        break;
                    }
                }
            }
        }
        return found;
    }

    /**
     * Returns true when the position lies from the start of the part up to, but not including, its
     * end.
     */
    private static boolean holds(Part part, Position position) {
        final Position start = part.getStart();
        final Position end = part.getEnd();
        // The range is half-open, so a position equal to a part's end belongs to the part after
        // it. A part without a start or end never holds anything.
        return start != null && end != null && compare(start, position) <= 0 && compare(position, end) < 0;
    }

    private static int compare(Position one, Position other) {
        return one.getLine() != other.getLine() ? Integer.compare(one.getLine(), other.getLine())
                : Integer.compare(one.getColumn(), other.getColumn());
    }
}
