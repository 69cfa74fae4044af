package com.ralletix.core;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads and writes tags within a comment: a tag is its name, an equals sign and a value without
 * spaces, such as {@code @ralletix-id=42}, written at the end of the comment.
 */
public final class CommentTags {

    private CommentTags() {
    }

    private static Pattern tagPattern(String tag) {
        // The tag counts only at the start of the comment or after a blank, so "x@ralletix-id=1"
        // holds no tag. The value runs to the next blank and may be empty.
        return Pattern.compile("(?:^|\\s)" + Pattern.quote(tag) + "=(\\S*)");
    }

    /**
     * @return the value of the tag, or null when the comment has no such tag
     */
    public static String getTag(String comment, String tag) {
        if (comment == null) {
            return null;
        }
        Matcher matcher = tagPattern(tag).matcher(comment);
        // Only the first occurrence is read.
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * Writes the tag at the end of the comment, replacing the tag if the comment has it.
     */
    public static String setTag(String comment, String tag, String value) {
        // The blanks before an old tag stay. For example, "fix @ralletix-id=4" set to 5 becomes
        // "fix " and then "fix @ralletix-id=5", with no second space.
        String text = comment != null ? removeTagOnly(comment, tag) : "";
        String separator = text.isEmpty() || Character.isWhitespace(text.charAt(text.length() - 1)) ? "" : " ";
        return text + separator + tag + "=" + value;
    }

    /**
     * Takes the tag out of the comment, with the blanks before it.
     */
    public static String removeTag(String comment, String tag) {
        if (comment == null) {
            return null;
        }
        // This takes out every occurrence, together with the blanks before it.
        Matcher matcher = Pattern.compile("\\s*" + Pattern.quote(tag) + "=\\S*").matcher(comment);
        return matcher.replaceAll("");
    }

    private static String removeTagOnly(String comment, String tag) {
        Matcher matcher = Pattern.compile(Pattern.quote(tag) + "=\\S*").matcher(comment);
        return matcher.replaceAll("");
    }
}
