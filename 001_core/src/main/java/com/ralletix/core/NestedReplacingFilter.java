package com.ralletix.core;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A {@link TextFilter} that makes replacements only inside the parts of a line that match an
 * outer expression: in each such part every match of the inner expression is replaced. For
 * example the outer expression <code>="[^"]*\s[^"]*"</code> with the inner expression
 * <code>\s</code> and an empty replacement removes the white space from quoted attribute values
 * and leaves the rest of the line alone.
 */
public class NestedReplacingFilter extends TextFilter {

    private final Pattern outer;

    private final Pattern inner;

    private final String replacement;

    /**
     * @param outerRegex
     *            the parts of a line to work in
     * @param innerRegex
     *            the text to replace within them
     * @param replacement
     *            what replaces it
     */
    public NestedReplacingFilter(String outerRegex, String innerRegex, String replacement) {
        this.outer = Pattern.compile(outerRegex);
        this.inner = Pattern.compile(innerRegex);
        this.replacement = replacement;
    }

    @Override
    public String filter(String line) {
        final Matcher matcher = outer.matcher(line);
        final StringBuilder result = new StringBuilder(line.length());
        while (matcher.find()) {
            // Only the matched part is searched for the inner expression. The replacement goes
            // through replaceAll, so a $1 in it refers to a group of the inner expression.
            final String replaced = inner.matcher(matcher.group()).replaceAll(replacement);
            // Quoting keeps any $ and \ in the replaced text literal; without it appendReplacement
            // would read them as group references.
            matcher.appendReplacement(result, Matcher.quoteReplacement(replaced));
        }
        // Copies the text after the last match, so a line with no match comes back unchanged.
        matcher.appendTail(result);
        return result.toString();
    }
}
