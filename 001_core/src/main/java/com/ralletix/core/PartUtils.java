package com.ralletix.core;

import java.util.List;

/**
 * Operations on lists of configuration parts.
 */
public final class PartUtils {

    private PartUtils() {
    }

    /**
     * Tells whether two parameter lists are equal in content, parameter by parameter.
     *
     * @param first
     *            the first parameters
     * @param second
     *            the second parameters
     * @return true if both hold equivalent parameters in the same order
     */
    public static boolean equalParameters(final List<? extends Part> first, final List<? extends Part> second) {
        return PartComparator.equivalent(first, second);
    }

    /**
     * Reduces a list of parts to the outermost ones: a part that lies within another part of the
     * list, or that appears in it a second time, is removed. The order of the rest is kept.
     *
     * @param parts
     *            the list to reduce
     */
    public static void prune(final List<? extends Part> parts) {
        // The loop runs backward so that removing index i leaves the indices still to visit
        // unchanged.
        for (int i = parts.size() - 1; i >= 0; i--) {
            final Part part = parts.get(i);
            for (int j = 0; j < parts.size(); j++) {
                // The j != i test stops a part matching itself. If equal copies count as within
                // each other, the later copy goes first and the earlier one stays.
                if (j != i && part.isWithin(parts.get(j))) {
                    parts.remove(i);
                    break;
                }
            }
        }
    }
}
