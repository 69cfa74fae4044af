package com.ralletix.core;

/**
 * How strictly a keyword must match a label when parts are looked up by path.
 */
public abstract class MatchStrategy extends KeywordMatcher {

    /**
     * Redeclared abstract, so each strategy must give its own matching rule.
     */
    @Override
    public abstract boolean matches(String label, String keyword);
}
