package com.ralletix.core;

/**
 * A place in a configuration named by its path, with the label shown for it and the category of
 * the message that refers to it.
 */
public class ConfigurationPath {

    private final String path;

    private final String label;

    /**
     * Only the category can change after construction; it stays null until setCategory is called.
     */
    private String category;

    /**
     * Creates a path shown by itself.
     */
    public ConfigurationPath(final String path) {
        // The label defaults to the path, so toString shows the path itself.
        this(path, path);
    }

    /**
     * Creates a path shown by the given label.
     */
    public ConfigurationPath(final String path, final String label) {
        this.path = path;
        this.label = label;
    }

    /**
     * Returns the path, its words separated by spaces; empty for the top of the configuration.
     */
    public String getPath() {
        return path;
    }

    /**
     * Returns the label shown for the path.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Returns the category of the message that refers to the path, or null.
     */
    public String getCategory() {
        return category;
    }

    /**
     * Sets the category of the message that refers to the path.
     */
    public void setCategory(final String category) {
        this.category = category;
    }

    @Override
    public String toString() {
        // Lists and messages show the label, not the path.
        return label;
    }
}
