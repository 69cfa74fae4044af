package com.ralletix.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Commands that are always offered as help where they match what was typed, whether or not the
 * device's command list has them.
 */
public class PinnedCommands {

    private final List<CommandDefinition> commands = new ArrayList<>();

    /**
     * Pins a command.
     */
    public void addCommand(CommandDefinition command) {
        commands.add(command);
    }

    /**
     * The pinned commands whose words begin with the words typed; the last word typed may be the
     * start of a word.
     *
     * @param context
     *            where in the configuration help is asked for
     */
    public Collection<CommandDefinition> findCommands(TraverserContext context, String[] inputOptions) {
        List<CommandDefinition> found = new ArrayList<>();
        for (CommandDefinition command : commands) {
            if (startsWith(command.getOptions(), inputOptions)) {
                found.add(command);
            }
        }
        // The found commands keep the order in which they were pinned.
        return found;
    }

    private static boolean startsWith(String[] options, String[] input) {
        // Null and empty input words are skipped. Input with no real words gives count 0, so every
        // pinned command matches.
        int count = 0;
        for (String word : input) {
            if (word != null && !word.isEmpty()) {
                count++;
            }
        }
        // Input longer than the command cannot match, and this check also keeps options[i] in
        // range.
        if (count > options.length) {
            return false;
        }
        int i = 0;
        for (String word : input) {
            if (word == null || word.isEmpty()) {
                continue;
            }
            // Only the last real word may be a prefix: for "show ip route", ["show","i"] matches
            // but ["sh","ip"] does not.
            boolean last = i == count - 1;
            if (last ? !options[i].startsWith(word) : !options[i].equals(word)) {
                return false;
            }
            i++;
        }
        return true;
    }
}
