package com.ralletix.core;

import java.util.Comparator;

/**
 * Orders completions for display: by name without regard to case, delimiters after the words.
 */
public class CompletionComparator implements Comparator<Completion> {

    @Override
    public int compare(Completion first, Completion second) {
        if (first.isDelimiter() != second.isDelimiter()) {
            // Delimiters sort after words, whatever their names.
            return first.isDelimiter() ? 1 : -1;
        }
        final int order = String.CASE_INSENSITIVE_ORDER.compare(first.getName(), second.getName());
        // A case-sensitive tie-break gives "Set" and "set" a fixed order, so 0 means equal names.
        return order != 0 ? order : first.getName().compareTo(second.getName());
    }
}
