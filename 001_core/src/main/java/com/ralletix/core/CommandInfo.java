package com.ralletix.core;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;

/**
 * A command of a device's command list as it is stored: its name and description.
 */
@Entity(name = "CommandInfo")
public class CommandInfo extends CommandDefinition {

    @Id
    @GeneratedValue
    private Long id;

    @Lob
    private String description;

    /**
     * No-argument constructor the persistence provider needs to load entities.
     */
    protected CommandInfo() {
    }

    public CommandInfo(String name, String description) {
        super(name);
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Sets the description of the command.
     *
     * @return the command, for chaining
     */
    public CommandInfo setDescription(String description) {
        this.description = description;
        return this;
    }

    @Override
    public String toString() {
        // Shows only the name, without the option words the base class adds.
        return getName();
    }
}
