package com.ralletix.core;

import java.util.regex.Pattern;

/**
 * Recognises a prompt while logging in, such as {@code login: }: the text read so far is
 * accepted when its last line matches the pattern in full; see {@link PatternMatcher}.
 */
public class RegexMatcher extends PatternMatcher {

    public RegexMatcher(final Pattern pattern) {
        // All matching is done by PatternMatcher; this class adds no behaviour of its own.
        super(pattern);
    }
}
