package com.ralletix.core;

import java.util.regex.Pattern;

/**
 * A {@link TextFilter} that replaces every match of a regular expression in a line, as
 * {@link java.util.regex.Matcher#replaceAll(String)} does (so the replacement may refer to groups).
 */
public class ReplacingFilter extends TextFilter {

    private final Pattern pattern;

    private final String replacement;

    /**
     * @param regex
     *            the text to replace
     * @param replacement
     *            what replaces it
     */
    public ReplacingFilter(String regex, String replacement) {
        // Compiled once here, so an invalid expression throws PatternSyntaxException when the
        // filter is built, not on each line.
        this.pattern = Pattern.compile(regex);
        this.replacement = replacement;
    }

    @Override
    public String filter(String line) {
        // $ and \ are special in the replacement: with regex "(\d+)ms" and replacement "$1 ms",
        // "5ms" becomes "5 ms".
        return pattern.matcher(line).replaceAll(replacement);
    }
}
