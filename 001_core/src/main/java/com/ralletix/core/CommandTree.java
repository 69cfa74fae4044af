package com.ralletix.core;

/**
 * A command of a device's command list, with its name split into option words once the
 * replacements for option words are loaded.
 */
public class CommandTree extends CommandNode {

    private String[] options;

    public CommandTree(String name) {
        super(name);
    }

    /**
     * Splits the name into option words, each passed through the replacements.
     *
     * @return the option words
     */
    public String[] loadOptions(ReplacementTable replacements) {
        CommandTokenizer tokenizer = new CommandTokenizer(getName());
        if (replacements != null) {
            tokenizer.addReplacements(replacements);
        }
        options = tokenizer.tokenize().toArray(new String[0]);
        return options.clone();
    }

    /**
     * The option words loaded last, or null before they are loaded.
     */
    public String[] getOptions() {
        return options != null ? options.clone() : null;
    }

    @Override
    public CommandTree setDescription(String description) {
        super.setDescription(description);
        return this;
    }
}
