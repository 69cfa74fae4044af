package com.ralletix.core;

/**
 * The kinds of message dialogs, by the severity they show, as {@link Severity} gives them.
 */
public final class MessageType {

    /**
     * The very Severity constant, so == against Severity.ERROR holds.
     */
    public static final Severity ERROR = Severity.ERROR;

    private MessageType() {
    }
}
