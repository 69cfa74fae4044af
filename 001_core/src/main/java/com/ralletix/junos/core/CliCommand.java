package com.ralletix.junos.core;

import com.ralletix.core.Command;
import com.ralletix.core.RouterConnection;

/**
 * A Junos CLI command that the user runs on a router, such as {@code show interfaces terse}.
 */
public class CliCommand extends Command {

    private final String commandLine;

    private final RouterConnection connection;

    /**
     * @param commandLine
     *            the command as the user typed it
     * @param connection
     *            the connection of the router it runs on
     */
    public CliCommand(final String commandLine, final RouterConnection connection) {
        // The command line is kept as typed, with no trimming.
        this.commandLine = commandLine;
        this.connection = connection;
    }

    @Override
    public String toString() {
        // The connection must not be null, since toString reads its host.
        return "CliCommand [" + commandLine + " on " + connection.getHost() + "]";
    }
}
