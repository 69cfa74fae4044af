package com.ralletix.core;

/**
 * The phases of the work in which problems are found, as {@link MessageCategory} names them.
 */
public final class ProblemPhase {

    /**
     * Same constant as MessageCategory.SAVE, so either name can be used and compared with ==.
     */
    public static final MessageCategory SAVE = MessageCategory.SAVE;

    private ProblemPhase() {
    }
}
