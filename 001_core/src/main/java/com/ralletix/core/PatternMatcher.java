package com.ralletix.core;

import java.util.regex.Pattern;

/**
 * Ends a reply when it matches a pattern: by default the whole last line of the reply must match
 * (as a prompt does), or the pattern may be found anywhere in the reply (as for a marker that is
 * followed by more lines).
 */
public class PatternMatcher extends ResponseMatcher {

    private final Pattern pattern;
    private final boolean anywhere;

    /**
     * Creates a matcher whose pattern must match the whole last line of the reply.
     */
    public PatternMatcher(final Pattern pattern) {
        this(pattern, false);
    }

    /**
     * @param pattern
     *            the pattern that ends the reply
     * @param anywhere
     *            true to end the reply when the pattern is found anywhere in it, false to require
     *            the whole last line to match
     */
    public PatternMatcher(final Pattern pattern, final boolean anywhere) {
        if (pattern == null) {
            // A missing pattern fails at construction, naming the class.
            throw new NullPointerException(getClass().getSimpleName() + ": missing pattern");
        }
        this.pattern = pattern;
        this.anywhere = anywhere;
    }

    @Override
    public boolean matches(final CharSequence reply) {
        if (anywhere) {
            // In this mode a match in any line, even an earlier one, ends the reply.
            return pattern.matcher(reply).find();
        }
        // The pattern must cover the whole last line; a match on a prefix of the line is not
        // enough.
        return pattern.matcher(lastLine(reply)).matches();
    }

    @Override
    public String toString() {
        return pattern.pattern();
    }
}
