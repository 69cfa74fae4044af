package com.ralletix.core;

/**
 * A value passed through the value filters of a schema, with the name of the section it was
 * last filtered under.
 */
public class FilterValue {

    private final String value;

    private final String name;

    /**
     * Creates a value not yet filtered under any section.
     */
    public FilterValue(final String value) {
        this(value, null);
    }

    /**
     * Creates a value filtered under the named section.
     */
    public FilterValue(final String value, final String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * Returns the value.
     */
    public String getValue() {
        return value;
    }

    /**
     * Returns the name of the section the value was last filtered under, or null.
     */
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return value;
    }
}
