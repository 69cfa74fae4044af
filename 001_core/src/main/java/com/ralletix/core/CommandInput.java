package com.ralletix.core;

/**
 * What was entered for one component of a command line, as far as completion needs it: whether a
 * blank was typed between it and the component before it.
 */
public class CommandInput {

    private final boolean separatingSpace;

    /**
     * @param separatingSpace
     *            whether a blank separates the component from the one before it
     */
    public CommandInput(boolean separatingSpace) {
        // Fixed at construction; a blank that is only implied is recorded as false, since only an
        // entered blank counts.
        this.separatingSpace = separatingSpace;
    }

    /**
     * Whether the blank between the component and the one before it was actually entered, rather
     * than only implied.
     */
    public boolean hasEnteredSeparatingSpace() {
        return separatingSpace;
    }
}
