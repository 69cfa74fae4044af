package com.ralletix.core;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Compares pieces of configuration by content rather than by identity or place in the text.
 */
public final class PartComparator {

    private PartComparator() {
    }

    /**
     * Tells whether two lists hold equivalent pieces in the same order: pieces of the same class
     * with the same labels (a parameter's value is its label) and, for parts, equivalent sub-parts.
     *
     * @param first
     *            the first list
     * @param second
     *            the second list
     * @return true if the lists are equivalent
     */
    public static boolean equivalent(final List<? extends ModelPart> first, final List<? extends ModelPart> second) {
        // A size mismatch fails early. Entries are then paired by index, so order matters.
        if (first.size() != second.size()) {
            return false;
        }
        for (int i = 0; i < first.size(); i++) {
            if (!equivalent(first.get(i), second.get(i))) {
                return false;
            }
        }
        return true;
    }

    private static boolean equivalent(final ModelPart first, final ModelPart second) {
        // This also makes two null entries equivalent.
        if (first == second) {
            return true;
        }
        // Classes must be exactly the same, so an instance of a subclass never matches one of its
        // superclass.
        if (first == null || second == null || first.getClass() != second.getClass()) {
            return false;
        }
        // Arrays.equals counts two null label arrays as equal.
        if (!Arrays.equals(first.getParameterLabels(), second.getParameterLabels())) {
            return false;
        }
        // A parameter's label is its value, which its parameter labels do not hold.
        if (first instanceof ConfigurationPart
                && !Objects.equals(((ConfigurationPart) first).getLabel(), ((ConfigurationPart) second).getLabel())) {
            return false;
        }
        if (first instanceof Part) {
            // The recursion goes as deep as the subtree.
            return equivalent(((Part) first).getSubParts(), ((Part) second).getSubParts());
        }
        return true;
    }
}
