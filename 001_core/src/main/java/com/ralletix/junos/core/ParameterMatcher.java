package com.ralletix.junos.core;

import com.ralletix.core.ItemMatcher;
import com.ralletix.core.MatchResult;

/**
 * Two parameters are a full match when their labels agree and no match otherwise, with no partial
 * result.
 */
class ParameterMatcher implements ItemMatcher<Parameter> {
    @Override
    public MatchResult match(Parameter left, Parameter right) {
        if (left.isSameLabel(right)) {
            return MatchResult.FULL_MATCH;
        }
        return MatchResult.NO_MATCH;
    }
}
