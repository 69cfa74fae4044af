package com.ralletix.core;

/**
 * The sources of messages, as {@link MessageCategory} names them.
 */
public final class MessageSource {

    /**
     * The very MessageCategory constant, so == against either holds.
     */
    public static final MessageCategory SAVE = MessageCategory.SAVE;

    private MessageSource() {
    }
}
