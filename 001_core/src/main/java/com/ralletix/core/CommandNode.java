package com.ralletix.core;

/**
 * A node of the tree of a device's commands: a command whose name may be the start of other
 * commands' names.
 */
public class CommandNode extends CommandInfo {

    public CommandNode(String name) {
        // Starts with no description; set one with setDescription.
        super(name, null);
    }
}
