package com.ralletix.core;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A router command made from a command template, such as a command line built word by word.
 */
public abstract class DeviceCommand extends RouterCommand {

    private final Template<CommandContext> template;

    protected DeviceCommand(Template<CommandContext> template) {
        this.template = template;
    }

    /**
     * The command line the command sends; a template that is not a command line gives its text as
     * one.
     */
    public CommandLine<?> getCommandLine() {
        // A command-line template is sent as it is. Anything else, null included, becomes a single
        // word from String.valueOf, so a null template gives the word "null".
        if (template instanceof CommandLine) {
            return (CommandLine<?>) template;
        }
        CommandLine<Object> line = new CommandLine<>();
        line.addWord(String.valueOf(template));
        return line;
    }

    @Override
    public abstract SessionResponse execute(Connection connection, IProgressMonitor monitor);

    @Override
    public String toString() {
        // For a template that is not a command line, each call builds a new line.
        return getCommandLine().toString();
    }
}
