package com.ralletix.ui;

import com.ralletix.core.ConfigNode;

import java.util.Collection;

/**
 * Offers the quick fixes that resolve the problems of a configuration node.
 */
public interface ResolutionGenerator {

    /**
     * Returns the fixes for the problems of a node.
     *
     * @param node
     *     the node.
     * @return the fixes, empty if none applies.
     */
    Collection<QuickFix> getFixes(ConfigNode node);
}
