package com.ralletix.core;

/**
 * Reads the quoted texts of a configuration: a text in double quotes, where a backslash takes the
 * next character as it stands (so {@code \"} is a quote and {@code \\} a backslash).
 */
public final class QuoteUtils {

    private QuoteUtils() {
    }

    /**
     * Returns true when the text is in double quotes.
     */
    private static boolean isQuoted(String text) {
        // A lone quote character is shorter than two, so it does not count as quoted and is
        // returned as it stands.
        return text != null && text.length() >= 2 && text.charAt(0) == '"' && text.charAt(text.length() - 1) == '"';
    }

    /**
     * Returns the value of a quoted text: without its quotes and with its escapes resolved. A text
     * that is not quoted is its own value.
     */
    public static String unquote(String text) {
        if (!isQuoted(text)) {
            return text;
        }
        final StringBuilder value = new StringBuilder(text.length());
        for (int i = 1; i < text.length() - 1; i++) {
            char c = text.charAt(i);
            // A backslash right before the closing quote has nothing to escape and is kept.
            // Example: "a\"b" with its quotes gives a"b.
            if (c == '\\' && i + 1 < text.length() - 1) {
                c = text.charAt(++i);
            }
            value.append(c);
        }
        return value.toString();
    }

    /**
     * Turns an offset into the text as written (quotes and escapes included) into the offset of
     * the same place in its value (see {@link #unquote(String)}).
     */
    public static int adjustOffset(String text, int offset) {
        if (!isQuoted(text)) {
            return offset;
        }
        // Offsets at or past the closing quote are held there, so they map to the length of the
        // value.
        final int end = Math.min(offset, text.length() - 1);
        int valueOffset = 0;
        for (int i = 1; i < end; i++) {
            if (text.charAt(i) == '\\' && i + 1 < text.length() - 1) {
                i++;
                // An offset on an escaped character maps to the character it yields. For "a\"b",
                // offset 3 gives 1, offset 4 gives 2, and offset 6 gives 3.
                if (i >= end) {
                    break;
                }
            }
            valueOffset++;
        }
        return valueOffset;
    }
}
