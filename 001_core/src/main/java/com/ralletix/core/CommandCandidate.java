package com.ralletix.core;

/**
 * A command offered as a completion: a command definition with its option words resolved
 * against the input, as a completion context over those words that has consumed none of them.
 */
public class CommandCandidate extends CommandContext {

    public CommandCandidate(CommandDefinition definition) {
        // Uses the definition's option words; when none were given, these are the words of its
        // name.
        this(definition, definition.getOptions());
    }

    public CommandCandidate(CommandDefinition definition, String[] options) {
        super(null, options, 0);
    }

    /**
     * Whether the command can run as it is, with no word left to fill in.
     */
    @Override
    public boolean isComplete() {
        // Unlike the base class, this counts the open words left rather than the words consumed,
        // since none are consumed.
        return getRemainingHops() == 0;
    }
}
