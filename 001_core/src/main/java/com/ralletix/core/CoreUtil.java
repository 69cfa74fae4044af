package com.ralletix.core;

/**
 * Shared values and comparisons of the core.
 */
public final class CoreUtil {

    /**
     * Returned by label matching when every label matched, leaving none over; compare with
     * {@code ==}.
     */
    public static final String[] FULL_MATCH = new String[0];

    private CoreUtil() {
    }

    /**
     * Returns true when both texts are null or equal.
     */
    public static boolean equal(String one, String other) {
        // Null-tolerant, so callers need not check either text before comparing.
        return TextUtil.equal(one, other);
    }
}
