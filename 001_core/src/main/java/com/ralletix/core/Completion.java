package com.ralletix.core;

/**
 * One possible completion of a command being typed: the word to enter and what it does. A direct
 * completion is a keyword that can be entered as it is (not a value to fill in); a delimiter
 * completion ends the command (such as "&lt;[Enter]&gt;" or "|").
 */
public abstract class Completion {

    private final String name;

    private final String description;

    /**
     * Direct and delimiter are set independently of each other.
     */
    private final boolean direct;

    private final boolean delimiter;

    /**
     * @param name
     *            the word to enter
     * @param description
     *            what it does
     * @param direct
     *            whether it can be entered as it is
     * @param delimiter
     *            whether it ends the command
     */
    protected Completion(String name, String description, boolean direct, boolean delimiter) {
        // The name and description are used as given, including null.
        this.name = name;
        this.description = description;
        this.direct = direct;
        this.delimiter = delimiter;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isDirect() {
        return direct;
    }

    public boolean isDelimiter() {
        return delimiter;
    }

    @Override
    public String toString() {
        // The display form, such as "set - Set a value". A null description prints as "null".
        return name + " - " + description;
    }
}
