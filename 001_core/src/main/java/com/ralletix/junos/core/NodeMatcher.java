/*
 * Scores how well two configuration sections correspond, as FULL_MATCH, PARTIAL_MATCH or NO_MATCH,
 * for the MatchFinder that TreeComparator uses on sibling lists that share no label. The checks
 * run from strongest to weakest and the first that holds decides; a schema error is logged and the
 * next check runs.
 */
package com.ralletix.junos.core;

import com.ralletix.core.ElementMatcher;
import com.ralletix.core.LogHelper;
import com.ralletix.core.MatchType;

class NodeMatcher
        implements ElementMatcher<ConfigurationSection>
{
    /**
     * Read on every call, so a change to the comparator's ignore-schema flag takes effect at once.
     */
    private TreeComparator owner;

    public MatchType matchNodes(final ConfigurationSection element1,
                                final ConfigurationSection element2)
    {
        // Any two comments match fully; a comment against a non-comment goes on to the checks
        // below.
        if (element1.isComment() && element2.isComment())
        {
            return MatchType.FULL_MATCH;
        }

        try
        {
            if ( !owner.isIgnoreSchema() &&
                 element1.toConfigurationText().equals(element2.toConfigurationText()) )
            {
                return MatchType.FULL_MATCH;
            }
        }
        catch (SchemaMismatchException e) {
            LogHelper.logException(TreeComparator.logger, e);
        }

        final Parameter startParam1 = element1.getStartParameter();
        final Parameter startParam2 = element2.getStartParameter();

        if (startParam1.getLabel().equals(startParam2.getLabel()))
        {
            return MatchType.PARTIAL_MATCH;
        }

        try
        {
            // Single-parameter containers of the same schema part pair even when their labels
            // differ; with schema ignored only this shape is checked.
            if (element1.getParameters().size() == 1 &&
                element2.getParameters().size() == 1 &&
                element1.isContainer() &&
                element2.isContainer() &&
                (owner.isIgnoreSchema() || startParam1.getSchemaPart().isSamePart(startParam2.getSchemaPart())))
            {
                return MatchType.PARTIAL_MATCH;
            }
        }
        catch (SchemaMismatchException e) {
            LogHelper.logException(TreeComparator.logger, e);
        }

        return MatchType.NO_MATCH;
    }

    public MatchType match(Object object1,
                           Object object2)
    {
        return matchNodes((ConfigurationSection)object1, (ConfigurationSection)object2);
    }

    NodeMatcher(TreeComparator owner)
    {
        this.owner = owner;
    }
}
