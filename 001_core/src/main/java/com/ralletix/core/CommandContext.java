package com.ralletix.core;

/**
 * The state of completing a command line: its option words, how many of them the completion has
 * consumed, and what the completion expects next. As a group of commands it runs its option
 * words. Words that are placeholders (such as {@code <interface-name>}) or choices (such as
 * {@code (topic|reference)}) are the hops the user still has to fill in.
 */
public class CommandContext extends CommandOptions implements TaskGroup {

    private final CommandContext parent;

    private final int wordCount;

    private int commandOffset;

    private boolean nameCompletion;

    private boolean parameterCompletion;

    private boolean valid = true;

    /**
     * @param parent
     *            the context this one was derived from, or null
     * @param options
     *            the option words
     * @param wordCount
     *            how many of the words the context has consumed
     */
    public CommandContext(CommandContext parent, String[] options, int wordCount) {
        super(options);
        this.parent = parent;
        // Clamped to the number of words: for 3 words, 5 becomes 3 and -1 becomes 0.
        this.wordCount = Math.max(0, Math.min(wordCount, options.length));
    }

    /**
     * Begins the completion of a command line the user typed: every word typed counts as
     * consumed.
     */
    public CommandContext(CommandTokenizer tokenizer) {
        super(tokenizer);
        this.parent = null;
        // Every typed word counts as consumed, so isComplete is true from the start.
        this.wordCount = getOptionCount();
    }

    public CommandContext getParent() {
        return parent;
    }

    /**
     * How many of the words the context has consumed.
     */
    public int getWordCount() {
        return wordCount;
    }

    /**
     * The last word the context consumed, or an empty text when it consumed none.
     */
    public String getLastWord() {
        // wordCount is never above the number of words, so the index is in range.
        return wordCount > 0 ? getCommandOptions()[wordCount - 1] : "";
    }

    /**
     * The word after the given index, or null when there is none.
     */
    public String getWordAfter(int index) {
        String[] options = getCommandOptions();
        // Index -1 gives the first word; the last index or beyond gives null.
        return index + 1 >= 0 && index + 1 < options.length ? options[index + 1] : null;
    }

    /**
     * The index of the first occurrence of a word, or -1.
     */
    public int indexOf(String word) {
        String[] options = getCommandOptions();
        for (int i = 0; i < options.length; i++) {
            if (options[i].equals(word)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The value given for a named option: the word after the option's name, or the default when
     * the option is not given or has no value.
     */
    public String getValue(String name, String defaultValue) {
        // Only the first occurrence of the name counts.
        int index = indexOf(name);
        String value = index >= 0 ? getWordAfter(index) : null;
        // For show interface eth0, getValue("interface", d) gives eth0; a name that is the last
        // word gives d.
        return value != null ? value : defaultValue;
    }

    /**
     * Whether the context consumed all the words.
     */
    public boolean isComplete() {
        return wordCount >= getOptionCount();
    }

    public int getCommandOffset() {
        return commandOffset;
    }

    /**
     * Sets how many words the command name takes.
     */
    public void setCommandOffset(int commandOffset) {
        this.commandOffset = commandOffset;
    }

    public boolean isNameCompletion() {
        return nameCompletion;
    }

    /**
     * Sets whether the completion expects a name.
     */
    public void setNameCompletion(boolean nameCompletion) {
        this.nameCompletion = nameCompletion;
    }

    public boolean isParameterCompletion() {
        return parameterCompletion;
    }

    /**
     * Sets whether the completion completes a parameter.
     */
    public void setParameterCompletion(boolean parameterCompletion) {
        this.parameterCompletion = parameterCompletion;
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * Sets whether the context still describes a command the device knows.
     */
    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /**
     * The words of the command, as a command line.
     */
    public CommandLine<Object> getExpansion() {
        CommandLine<Object> line = new CommandLine<>();
        // Every word stands for nothing but itself; no item is attached.
        for (String option : getCommandOptions()) {
            line.addWord(option);
        }
        return line;
    }

    @Override
    public String getCommandLine() {
        return String.join(" ", getCommandOptions());
    }

    /**
     * How many words the user still has to fill in.
     */
    public int getRemainingHops() {
        int hops = 0;
        // Counts all the words, whether consumed or not.
        for (String option : getCommandOptions()) {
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
        // Only a placeholder as the last word counts; a choice such as (a|b) can still be
        // completed as text.
        return getOptionCount() > 0 && isPlaceholder(getLastOption());
    }

    private static boolean isPlaceholder(String option) {
        return option.startsWith("<") && option.endsWith(">");
    }

    private static boolean isOpen(String option) {
        // A choice needs both parentheses and a bar: (a|b) is open, (a) is not.
        return isPlaceholder(option) || (option.startsWith("(") && option.endsWith(")") && option.contains("|"));
    }
}
