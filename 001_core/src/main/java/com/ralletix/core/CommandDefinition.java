package com.ralletix.core;

import java.util.Arrays;

/**
 * A command the device knows: its name and the option words it is made of.
 */
public class CommandDefinition {

    private final String name;

    private final String[] options;

    /**
     * @param options
     *            the words of the command, in order; a word may be a placeholder such as
     *            {@code <interface-name>} or a choice such as {@code (topic|reference)}
     */
    public CommandDefinition(String name, String[] options) {
        this.name = name;
        this.options = options.clone();
    }

    /**
     * Defines a command by its words, split from its name.
     */
    public CommandDefinition(String name) {
        this(name, name.trim().split(" +"));
    }

    public String getName() {
        return name;
    }

    public String[] getOptions() {
        return options.clone();
    }

    @Override
    public String toString() {
        return name + " " + Arrays.toString(options);
    }
}
