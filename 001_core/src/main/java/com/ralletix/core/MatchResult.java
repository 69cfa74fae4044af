package com.ralletix.core;

import java.util.Collections;
import java.util.List;

/**
 * The outcome of matching: whether two items match, the words left over when a part was matched
 * against words, or the pairs of elements that two lists share.
 */
public class MatchResult {

    /** The items match. */
    public static final MatchResult FULL_MATCH = new MatchResult(null, new String[0]);

    /** The items do not match. */
    public static final MatchResult NO_MATCH = new MatchResult(null, (String[]) null);

    private final Object part;
    private final String[] remaining;
    private final List<?> oldMatches;
    private final List<?> newMatches;

    /**
     * Records the words a part left unmatched.
     *
     * @param part
     *            the part that was matched
     * @param remaining
     *            the words it did not match
     */
    public MatchResult(final Object part, final String[] remaining) {
        // A null remaining is how NO_MATCH marks no match; an empty array, as in FULL_MATCH, means
        // every word was matched.
        this.part = part;
        this.remaining = remaining;
        // Word results carry no element pairs.
        this.oldMatches = Collections.emptyList();
        this.newMatches = Collections.emptyList();
    }

    /**
     * Records pairs of matched elements: the element at each index of the old list matches the
     * element at the same index of the new list.
     */
    MatchResult(final List<?> oldMatches, final List<?> newMatches) {
        this.part = null;
        // Pair results leave no words over.
        this.remaining = new String[0];
        // These are unmodifiable views of the given lists, so later changes to those lists show
        // through.
        this.oldMatches = Collections.unmodifiableList(oldMatches);
        this.newMatches = Collections.unmodifiableList(newMatches);
    }

    /**
     * @return the matched elements of the old list, in order
     */
    public List<?> getOldMatches() {
        return oldMatches;
    }

    /**
     * @return the matched elements of the new list, in the order of their partners
     */
    public List<?> getNewMatches() {
        return newMatches;
    }

    @Override
    public String toString() {
        // These are identity checks: only the two constants print their names, and another result
        // with the same content prints its part or pairs.
        if (this == FULL_MATCH) {
            return "FULL_MATCH";
        }
        if (this == NO_MATCH) {
            return "NO_MATCH";
        }
        if (part != null) {
            // A part with a null remaining prints "nothing".
            return part + " leaves " + (remaining == null ? "nothing" : String.join(" ", remaining));
        }
        return oldMatches + " = " + newMatches;
    }
}
