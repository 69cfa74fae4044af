package com.ralletix.core;

/**
 * The origins of messages, as {@link MessageCategory} names them.
 */
public final class MessageOrigin {

    /**
     * These are the very MessageCategory constants, so == against either holds.
     */
    public static final MessageCategory PARSER = MessageCategory.PARSER;

    public static final MessageCategory SAVE = MessageCategory.SAVE;

    public static final MessageCategory SYNTAX_TREE = MessageCategory.SYNTAX_TREE;

    private MessageOrigin() {
    }
}
