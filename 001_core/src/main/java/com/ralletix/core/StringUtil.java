package com.ralletix.core;

/**
 * String helpers, as {@link TextUtil} gives them, and the empty array of strings.
 */
public final class StringUtil extends TextUtil {

    /**
     * The empty array of strings, to share in place of new empty arrays.
     */
    public static final String[] EMPTY_ARRAY = new String[0];

    /**
     * A zero-length array has no elements to change, so one instance can be shared.
     */
    private StringUtil() {
    }

    /**
     * Returns the last word of the text, as {@link TextUtil#lastWord(String)} does.
     */
    public static String trailingWord(String text) {
        // This gives the same result as lastWord, under a second name.
        return lastWord(text);
    }
}
