package com.ralletix.core;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Ends a reply when the whole reply matches a pattern, and extracts the pattern's groups from
 * such a reply, as the echo of a word sent on its own is read back without that echo's rewrites.
 */
public class PatternExtractor extends ResponseMatcher {

    private final Pattern pattern;

    public PatternExtractor(final Pattern pattern) {
        // A missing pattern fails here, naming the class, and not at the first reply.
        if (pattern == null) {
            throw new NullPointerException(getClass().getSimpleName() + ": missing pattern");
        }
        this.pattern = pattern;
    }

    @Override
    public boolean matches(final CharSequence reply) {
        // The whole reply must match, not just part of it.
        return pattern.matcher(reply).matches();
    }

    /**
     * Extracts a group of the pattern from a reply.
     *
     * @param group
     *            the number of the group
     * @param reply
     *            the whole reply
     * @return the text of the group; the reply itself when it does not match; an empty text when
     *         the group took no part in the match
     */
    public CharSequence group(final int group, final CharSequence reply) {
        final Matcher matcher = pattern.matcher(reply);
        if (!matcher.matches()) {
            // A reply that does not match comes back unchanged, so it cannot be told apart from a
            // group spanning the whole reply.
            return reply;
        }
        // A group number the pattern lacks throws IndexOutOfBoundsException.
        final String text = matcher.group(group);
        return text != null ? text : "";
    }

    /**
     * Extracts the first group of the pattern's first match in a text as a name: its runs of white
     * space become underscores, as help topics and resource keys are written.
     *
     * @param text
     *            the text to search, or null
     * @return the name; null when the text is null or the pattern is not found in it
     */
    public String extract(final CharSequence text) {
        if (text == null) {
            return null;
        }
        final Matcher matcher = pattern.matcher(text);
        // find takes the first occurrence anywhere in the text. A pattern without group 1 throws
        // IndexOutOfBoundsException.
        if (!matcher.find() || matcher.group(1) == null) {
            return null;
        }
        // The group is trimmed first so that edge spaces do not become underscores: " show  ip
        // route " gives "show_ip_route".
        return matcher.group(1).trim().replaceAll("\\s+", "_");
    }

    @Override
    public String toString() {
        return pattern.pattern();
    }
}
