package com.ralletix.core;

import java.util.Arrays;

/**
 * Ends a reply when any of several matchers does, and remembers which one it was, so that the
 * caller can tell, for example, a password prompt from the command prompt.
 */
public class MultiMatcher extends ResponseMatcher {

    private final ResponseMatcher[] matchers;
    private ResponseMatcher matched;

    /**
     * @param matchers
     *            the matchers, asked in this order
     */
    public MultiMatcher(final ResponseMatcher[] matchers) {
        // Cloned so that later changes to the caller's array cannot change which matchers are
        // asked, or their order.
        this.matchers = matchers.clone();
    }

    /**
     * Asks each matcher in turn; the first that accepts the reply becomes the matched one. When
     * none does, no matcher is matched.
     */
    @Override
    public boolean matches(final CharSequence reply) {
        // Cleared first, so a reply that no matcher accepts leaves no matcher from an earlier
        // reply.
        matched = null;
        for (ResponseMatcher matcher : matchers) {
            if (matcher.matches(reply)) {
                matched = matcher;
                // Stops at the first acceptance, so later matchers are not asked and their order
                // decides ties.
                return true;
            }
        }
        return false;
    }

    /**
     * @return the matcher that ended the last reply, or null when none did
     */
    public ResponseMatcher getMatched() {
        return matched;
    }

    @Override
    public String toString() {
        return Arrays.toString(matchers);
    }
}
