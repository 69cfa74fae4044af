package com.ralletix.core;

/**
 * What parsing at a position produced: the part reached, and whether the position lies inside
 * that part or before or after it.
 *
 * @param <T>
 *            the kind of part parsing produces
 */
public interface ParseResult<T> extends ParseState {

    /**
     * @return the part reached
     */
    T getPart();

    /**
     * @return where the part reached starts, or null when it has no place in the text
     */
    default Position getPosition() {
        final Object part = getPart();
        // A null part, or one that is not Locatable, has no place, so the result is null and
        // nothing fails.
        return part instanceof Locatable ? ((Locatable) part).getStart() : null;
    }

    /**
     * @return OVERLAP when the position lies inside the part, BEFORE or AFTER when the part lies
     *         before or after it
     */
    MatchKind getMatchKind();
}
