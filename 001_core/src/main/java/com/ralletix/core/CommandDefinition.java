package com.ralletix.core;

import java.util.Arrays;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

/**
 * A command the device knows: its name and the option words it is made of. Unless they are given,
 * the option words are the words of the name.
 */
@MappedSuperclass
public class CommandDefinition {

    @Column(length = 1000)
    private String name;

    /**
     * Not stored, so after loading the options come from the name until they are set again.
     */
    @Transient
    private String[] options;

    protected CommandDefinition() {
    }

    /**
     * @param options
     *            the words of the command, in order; a word may be a placeholder such as
     *            {@code <interface-name>} or a choice such as {@code (topic|reference)}
     */
    public CommandDefinition(String name, String[] options) {
        this.name = name;
        // Copied so that later changes to the caller's array do not reach the definition.
        this.options = options != null ? options.clone() : null;
    }

    public CommandDefinition(String name) {
        this(name, null);
    }

    public String getName() {
        return name;
    }

    /**
     * The option words of the command.
     */
    public String[] getOptions() {
        if (options == null) {
            // Split on runs of spaces after trimming: "  show  ip " gives [show, ip]; a null or
            // blank name gives no words.
            return name != null && !name.trim().isEmpty() ? name.trim().split(" +") : new String[0];
        }
        return options.clone();
    }

    /**
     * Sets the option words, as they are after replacements.
     */
    protected void setOptions(String[] options) {
        this.options = options != null ? options.clone() : null;
    }

    @Override
    public String toString() {
        return name + " " + Arrays.toString(getOptions());
    }
}
