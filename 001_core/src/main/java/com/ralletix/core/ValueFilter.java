package com.ralletix.core;

/**
 * Filters the values of a schema section by section.
 */
public interface ValueFilter {

    /**
     * Returns the value as it is filtered under the named section.
     */
    FilterValue apply(FilterValue value, String name, FilterContext context);
}
