package com.ralletix.core;

/**
 * A piece of a configuration taken out of it, such as the statements of a selection: the path of
 * the statement it sits under, as the statements from the top down to it, and its text.
 */
public class Snippet {

    private final String[] statements;

    private final String text;

    /**
     * @param statements
     *            the statements from the top down to the one the snippet sits under, each with
     *            its words
     * @param text
     *            the configuration text of the snippet
     */
    public Snippet(String[] statements, String text) {
        // The array is kept as given; only getStatements hands out copies.
        this.statements = statements;
        this.text = text;
    }

    /**
     * @return the path of the statement the snippet sits under
     */
    public String getPath() {
        // The statements are joined with single spaces, so {"a b", "c"} gives "a b c", and an
        // empty array gives an empty path.
        return String.join(" ", statements);
    }

    public String[] getStatements() {
        // A copy, so callers cannot change the snippet's path.
        return statements.clone();
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return getPath() + ": " + text;
    }
}
