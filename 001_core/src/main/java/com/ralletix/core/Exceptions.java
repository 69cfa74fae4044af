package com.ralletix.core;

/**
 * Describes exceptions for messages, as {@link ExceptionUtil#describe(Throwable)} does.
 */
public final class Exceptions {

    private Exceptions() {
    }

    /**
     * Describes the exception by its message, or by its class name when it has none.
     */
    public static String describe(Throwable throwable) {
        // A null throwable gives an empty text, and a blank message gives the class's simple name.
        return ExceptionUtil.describe(throwable);
    }
}
