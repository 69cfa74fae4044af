package com.ralletix.core;

/**
 * The sources of problems, as {@link MessageCategory} names them.
 */
public final class ProblemSource {

    /**
     * Same constant as MessageCategory.PARSER, so either name can be used and compared with ==.
     */
    public static final MessageCategory PARSER = MessageCategory.PARSER;

    private ProblemSource() {
    }
}
