package com.ralletix.core;

/**
 * A group of commands that share a command line, such as the candidates of a completion; a command
 * built for the group runs the group's command line.
 */
public interface CommandGroup {

    /**
     * The command line the group's commands run.
     */
    String getCommandLine();
}
