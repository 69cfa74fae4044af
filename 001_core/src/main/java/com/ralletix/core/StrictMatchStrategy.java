package com.ralletix.core;

/**
 * A keyword matches only the label it equals, as when exactly one part must be found.
 */
public class StrictMatchStrategy extends MatchStrategy {

    @Override
    public boolean matches(final String label, final String keyword) {
        // A null label never matches, not even a null keyword, and case counts.
        return label != null && label.equals(keyword);
    }
}
