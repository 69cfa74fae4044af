package com.ralletix.core;

/**
 * A command offered as help and run for a listener, such as the router a help request goes to.
 * Its command line is given or comes from the command group it was built for.
 */
public abstract class BaseCommand extends HelpEntry {

    private final CommandGroup group;

    private final String commandLine;

    private final CommandListener listener;

    private Session resource;

    /**
     * Built for a group: the command line is read from the group each time it is asked for.
     */
    protected BaseCommand(CommandGroup group, CommandListener listener) {
        this.group = group;
        this.commandLine = null;
        this.listener = listener;
    }

    /**
     * Built with a fixed command line and no group.
     */
    protected BaseCommand(String commandLine, CommandListener listener) {
        this.group = null;
        this.commandLine = commandLine;
        this.listener = listener;
    }

    /**
     * The command line the command runs.
     */
    @Override
    public String getCommandName() {
        // Exactly one of group and commandLine is set, and a group comes first.
        return group != null ? group.getCommandLine() : commandLine;
    }

    public CommandListener getListener() {
        return listener;
    }

    /**
     * The session whose configuration file the command was asked for, or null.
     */
    public Session getResource() {
        return resource;
    }

    public void setResource(Session resource) {
        this.resource = resource;
    }

    /**
     * Whether the command can run where it is offered.
     */
    public abstract boolean isSupported();
}
