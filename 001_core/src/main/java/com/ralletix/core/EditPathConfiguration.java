package com.ralletix.core;

import java.util.SortedSet;

/**
 * The extra completion words configured for edit paths.
 */
public interface EditPathConfiguration {

    /**
     * Returns the extras configured for the edit path of the given part, sorted by name; empty
     * when none are.
     */
    SortedSet<EditPathExtra> getExtras(ConfigurationPart part);
}
