package com.ralletix.core;

/**
 * A keyword matches every label it begins, as the CLI accepts the start of a keyword, so that
 * all the parts it may stand for are found.
 */
public class LenientMatchStrategy extends MatchStrategy {

    @Override
    public boolean matches(final String label, final String keyword) {
        // An empty keyword matches nothing. Otherwise sh matches show and every other label that
        // begins with it.
        return label != null && keyword != null && !keyword.isEmpty() && label.startsWith(keyword);
    }
}
