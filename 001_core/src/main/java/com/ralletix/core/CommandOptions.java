package com.ralletix.core;

/**
 * The option words of a command line as the user typed them, after replacements.
 */
public class CommandOptions {

    private final String[] options;

    public CommandOptions(CommandTokenizer tokenizer) {
        // The line is split once here; tables added to the tokenizer later have no effect.
        this.options = tokenizer.tokenize().toArray(new String[0]);
    }

    protected CommandOptions(String[] options) {
        // Copied on the way in and on the way out, so the words never change after construction.
        this.options = options.clone();
    }

    /**
     * The option words, in order.
     */
    public String[] getCommandOptions() {
        return options.clone();
    }

    /**
     * The last option word, or an empty text when there is none.
     */
    public String getLastOption() {
        return options.length > 0 ? options[options.length - 1] : "";
    }

    public int getOptionCount() {
        return options.length;
    }

    @Override
    public String toString() {
        return String.join(" ", options);
    }
}
