package com.ralletix.core;

/**
 * A command of a device's command list, whose option words are loaded from its name through the
 * replacements for option words.
 */
public class CommandTree extends CommandNode {

    public CommandTree(String name) {
        super(name);
    }

    /**
     * Splits the name into option words, each passed through the replacements, and keeps them as
     * the command's options.
     *
     * @return the option words
     */
    public String[] loadOptions(ReplacementTable replacements) {
        CommandTokenizer tokenizer = new CommandTokenizer(getName());
        // With no table, the words are kept as typed.
        if (replacements != null) {
            tokenizer.addReplacements(replacements);
        }
        String[] options = tokenizer.tokenize().toArray(new String[0]);
        setOptions(options);
        // A copy is returned, so changing it does not change the stored options.
        return options.clone();
    }

    @Override
    public CommandTree setDescription(String description) {
        // Overridden so that chained calls keep the CommandTree type, as CommandList.getCommands
        // needs.
        super.setDescription(description);
        return this;
    }
}
