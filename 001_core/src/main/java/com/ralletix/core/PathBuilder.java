package com.ralletix.core;

/**
 * Builds a path from the labels of the parts on the way down a configuration tree, joining them
 * with a delimiter. Missing and empty labels, such as the one of an unnamed root, are left out.
 *
 * @param <T>
 *            the type of the parts the path runs through
 */
public class PathBuilder<T> {

    private final String delimiter;

    private final StringBuilder path = new StringBuilder();

    /**
     * @param delimiter
     *            the text put between two labels
     */
    public PathBuilder(final String delimiter) {
        this.delimiter = delimiter;
    }

    /**
     * Adds a label at the end of the path.
     *
     * @param label
     *            the label, or null
     */
    public void append(final String label) {
        // Skipping null and empty labels avoids doubled delimiters: "a", "", "b" with "/" gives
        // "a/b".
        if (label == null || label.isEmpty()) {
            return;
        }
        // The delimiter goes only between labels and never leads the path.
        if (this.path.length() > 0) {
            this.path.append(this.delimiter);
        }
        this.path.append(label);
    }

    /**
     * @return the path built so far
     */
    @Override
    public String toString() {
        return this.path.toString();
    }
}
