package com.ralletix.core;

import org.slf4j.Logger;

/**
 * The outcome of looking a part up by its labels: a hit holds the part found; a miss holds the
 * deepest part reached and the labels that were not found below it.
 *
 * @param <T>
 *            the kind of part looked for
 */
public class PartMatch<T> {

    /**
     * One shared empty array stands for no unmatched labels, so no new array is made each time.
     */
    private static final String[] NONE = new String[0];

    private final T matchedPart;
    private final Part context;
    private final String[] unmatched;

    /**
     * Records a hit.
     */
    public PartMatch(final T matchedPart) {
        this.matchedPart = matchedPart;
        // A hit on something that is not a Part has no context, so getStart gives null for it.
        this.context = matchedPart instanceof Part ? (Part) matchedPart : null;
        this.unmatched = NONE;
    }

    /**
     * Records the part a lookup reached: a hit when no label is left unmatched, otherwise a miss
     * below the given context.
     *
     * @param reached
     *            the part reached
     * @param context
     *            the part reached as a part of the tree, or null when it is none
     * @param unmatched
     *            the labels not matched, null or empty for none
     */
    protected PartMatch(final T reached, final Part context, final String[] unmatched) {
        // The array is cloned so that later changes to the caller's array do not change this
        // match.
        this.unmatched = unmatched != null ? unmatched.clone() : NONE;
        // Any label left unmatched turns the reached part into a miss; only the context is kept.
        this.matchedPart = this.unmatched.length == 0 ? reached : null;
        this.context = context;
    }

    /**
     * Records a miss.
     *
     * @param context
     *            the deepest part reached
     * @param unmatched
     *            the labels not found below it
     */
    public PartMatch(final Part context, final String[] unmatched) {
        this.matchedPart = null;
        this.context = context;
        this.unmatched = unmatched != null ? unmatched.clone() : NONE;
    }

    /**
     * @return true when the part was found
     */
    public boolean isHit() {
        return matchedPart != null;
    }

    /**
     * @return the part found, or null for a miss
     */
    public T getMatchedPart() {
        return matchedPart;
    }

    /**
     * @return the part found
     * @throws PartLookupException
     *             for a miss, naming the first label not found
     */
    public Part getPart() {
        if (matchedPart == null) {
            // The first unmatched label fills the message. A miss with no labels passes null.
            throw new PartLookupException(context, LookupFailure.KEYWORD_NOT_RECOGNIZED, getPartName());
        }
        // This cast, like the one in getPartName, takes the part found to be a Part.
        return (Part) matchedPart;
    }

    /**
     * @return the label of the part found, or for a miss the first label not found
     */
    public String getPartName() {
        if (matchedPart != null) {
            return ((Part) matchedPart).getLabel();
        }
        return unmatched.length > 0 ? unmatched[0] : null;
    }

    /**
     * @return where the part found starts, or for a miss where the deepest part reached starts
     */
    public Position getStart() {
        return context != null ? context.getStart() : null;
    }

    /**
     * @return the part after the part found below the same parent, or null when there is none or
     *         the lookup missed
     */
    public ConfigPart getNextPart() {
        // The sibling is read from context, not from the part found.
        return matchedPart != null ? (ConfigPart) context.getNextItem() : null;
    }

    /**
     * Logs, for debugging, which labels were not found below which part.
     */
    public void logMiss(final Logger logger) {
        // The level is checked first so that the path description is built only when it will be
        // logged.
        if (!isHit() && logger.isDebugEnabled()) {
            logger.debug("No part {} below {}", String.join(" ", unmatched),
                    context != null ? context.getPathDescription() : null);
        }
    }

    @Override
    public String toString() {
        return isHit() ? "hit " + matchedPart : "miss " + String.join(" ", unmatched) + " below " + context;
    }
}
