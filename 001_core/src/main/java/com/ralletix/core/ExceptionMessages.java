package com.ralletix.core;

/**
 * Gives the message text of an exception, as {@link ExceptionUtil#describe(Throwable)} does.
 */
public final class ExceptionMessages {

    private ExceptionMessages() {
    }

    /**
     * Returns the message of the exception, or its class name when it has none.
     */
    public static String of(Throwable throwable) {
        // A null throwable gives an empty text, and a blank message gives the class's simple name.
        return ExceptionUtil.describe(throwable);
    }
}
