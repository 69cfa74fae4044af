package com.ralletix.core;

/**
 * A command offered as a completion: a command definition with its option words resolved
 * against the input, as a completion context over those words. Words that are placeholders (such
 * as {@code <interface-name>}) or choices (such as {@code (topic|reference)}) are the hops the
 * user still has to fill in.
 */
public class CommandCandidate extends CommandContext implements TaskGroup {

    private final CommandDefinition definition;

    private final String[] options;

    public CommandCandidate(CommandDefinition definition) {
        this(definition, definition.getOptions());
    }

    public CommandCandidate(CommandDefinition definition, String[] options) {
        super(null, options, 0);
        this.definition = definition;
        this.options = options.clone();
    }

    public CommandDefinition getDefinition() {
        return definition;
    }

    /**
     * The words of the command, as a command line.
     */
    public CommandLine<Object> getExpansion() {
        CommandLine<Object> line = new CommandLine<>();
        for (String option : options) {
            line.addWord(option);
        }
        return line;
    }

    @Override
    public String getCommandLine() {
        return String.join(" ", options);
    }

    /**
     * How many words the user still has to fill in.
     */
    public int getRemainingHops() {
        int hops = 0;
        for (String option : options) {
            if (isOpen(option)) {
                hops++;
            }
        }
        return hops;
    }

    /**
     * Whether the command ends in a word that cannot be completed as text, such as a value to
     * type in.
     */
    public boolean hasUncompletableTail() {
        return options.length > 0 && isPlaceholder(options[options.length - 1]);
    }

    /**
     * Whether the command can run as it is, with no word left to fill in.
     */
    @Override
    public boolean isComplete() {
        return getRemainingHops() == 0;
    }

    private static boolean isPlaceholder(String option) {
        return option.startsWith("<") && option.endsWith(">");
    }

    private static boolean isOpen(String option) {
        return isPlaceholder(option) || (option.startsWith("(") && option.endsWith(")") && option.contains("|"));
    }

    @Override
    public String toString() {
        return getCommandLine();
    }
}
