package com.ralletix.core;

/**
 * The phases of an operation on a configuration, as the problems found in them are filed.
 */
public final class Phase {

    /** Saving a configuration to its device. */
    public static final MessageCategory SAVE = ProblemPhase.SAVE;

    /**
     * The class holds constants only, and the private constructor stops instances.
     */
    private Phase() {
    }
}
