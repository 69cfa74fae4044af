package com.ralletix.core;

/**
 * The state of completing a command line as a schema part is asked for it: a
 * {@link CommandContext} under the name the schema model knows it by.
 */
public class CompletionContext extends CommandContext {

    /**
     * @see CommandContext#CommandContext(CommandContext, String[], int)
     */
    public CompletionContext(CommandContext parent, String[] options, int wordCount) {
        super(parent, options, wordCount);
    }
}
