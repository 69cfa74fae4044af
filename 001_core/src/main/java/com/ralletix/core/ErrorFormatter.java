package com.ralletix.core;

/**
 * Formats exceptions as the error texts shown in dialogs and status lines.
 */
public final class ErrorFormatter {

    private ErrorFormatter() {
    }

    /**
     * Returns the error text of the exception: its message, or its class name when it has none.
     */
    public static String format(Throwable throwable) {
        // A null throwable gives an empty text.
        return ExceptionUtil.describe(throwable);
    }
}
