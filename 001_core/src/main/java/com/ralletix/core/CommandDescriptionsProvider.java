package com.ralletix.core;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Gives the descriptions of a device's commands, by command name, as hovers and completion
 * proposals show them.
 */
public class CommandDescriptionsProvider {

    private final Map<String, String> descriptions = new HashMap<>();

    public CommandDescriptionsProvider(Collection<? extends CommandInfo> commands) {
        for (CommandInfo command : commands) {
            if (command.getDescription() != null) {
                descriptions.put(command.getName(), command.getDescription());
            }
        }
    }

    /**
     * @return the description of the command, or null when it is not known
     */
    public String getDescription(String command) {
        return command != null ? descriptions.get(command.trim()) : null;
    }
}
