package com.ralletix.core;

/**
 * Changes each line of a text read through a filtering reader.
 */
public abstract class TextFilter {

    /**
     * Returns the line as the filter changes it.
     */
    public abstract String filter(String line);
}
