package com.ralletix.junos.core;

import com.ralletix.core.CommandDescriptionsProvider;
import com.ralletix.core.CommandInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Command descriptions that do not come from a router: the known commands keep their own
 * description, and every other command is described by one fixed text, such as the text the
 * proposals are made for.
 */
public class FixedCommandDescriptions implements CommandDescriptionsProvider {

    private final Map<String, String> known = new HashMap<String, String>();

    private final String description;

    /**
     * @param commands
     *            the commands whose own descriptions are known, or null for none
     * @param description
     *            the description of every other command
     */
    public FixedCommandDescriptions(final Collection<? extends CommandInfo> commands, final String description) {
        if (commands != null) {
            for (final CommandInfo command : commands) {
                // A later command with the same name replaces the description of the earlier one.
                known.put(command.getName(), command.getDescription());
            }
        }
        this.description = description;
    }

    @Override
    public String getDescription(final String command) {
        final String own = known.get(command);
        // A known command whose description is null falls back to the fixed text too, since the
        // map lookup cannot tell it from an unknown command.
        return (own != null) ? own : description;
    }
}
