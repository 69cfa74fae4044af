package com.ralletix.core;

/**
 * The categories of problems, as {@link MessageCategory} orders them.
 */
public final class ProblemCategory {

    /**
     * These are the MessageCategory constants themselves, so comparing them with == against
     * MessageCategory values works.
     */
    public static final MessageCategory CONFIGURATION_MESSAGE = MessageCategory.CONFIGURATION_MESSAGE;

    public static final MessageCategory PART_VALIDATION = MessageCategory.PART_VALIDATION;

    public static final MessageCategory SYNTAX_TREE = MessageCategory.SYNTAX_TREE;

    private ProblemCategory() {
    }
}
