package com.ralletix.core;

/**
 * Writes configuration paths for display, with its settings.
 */
public class PathFormatter {

    private final FormatterSettings settings;

    /**
     * Creates a formatter that separates the words of a path with spaces.
     */
    public PathFormatter() {
        // The default delimiter is the configuration's path delimiter character as a one-character
        // string.
        this(new FormatterSettings(String.valueOf(ConfigurationPart.PATH_DELIM_CHAR)));
    }

    /**
     * Creates a formatter with the given settings.
     */
    public PathFormatter(final FormatterSettings settings) {
        this.settings = settings;
    }

    /**
     * Returns the formatter's settings.
     */
    public FormatterSettings getSettings() {
        return settings;
    }
}
