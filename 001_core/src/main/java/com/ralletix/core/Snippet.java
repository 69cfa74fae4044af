package com.ralletix.core;

/**
 * A piece of a configuration taken out of it, such as the statements of a selection: the path of
 * the statement it sits under and its text.
 */
public class Snippet {

    private final String path;

    private final String text;

    /**
     * @param path
     *            the path of the statement the snippet sits under
     * @param text
     *            the configuration text of the snippet
     */
    public Snippet(String path, String text) {
        this.path = path;
        this.text = text;
    }

    public String getPath() {
        return path;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return path + ": " + text;
    }
}
