package com.ralletix.core;

/**
 * The settings a path formatter writes paths with.
 */
public class FormatterSettings {

    private final String delimiter;

    /**
     * Creates settings that separate the words of a path with the given delimiter.
     */
    public FormatterSettings(final String delimiter) {
        // Kept as given; a null or empty delimiter is not rejected here.
        this.delimiter = delimiter;
    }

    /**
     * Returns the delimiter between the words of a path.
     */
    public String getDelimiter() {
        return delimiter;
    }
}
