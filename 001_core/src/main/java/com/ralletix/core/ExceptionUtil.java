package com.ralletix.core;

/**
 * Turns exceptions into the short texts that messages and logs show.
 */
public final class ExceptionUtil {

    private ExceptionUtil() {
    }

    /**
     * Describes the exception by its message, or by the simple name of its class when it has no
     * message (as for a bare NullPointerException). A product exception is described by its
     * formatted message.
     */
    public static String describe(Throwable throwable) {
        if (throwable == null) {
            // A null throwable gives an empty text instead of throwing.
            return "";
        }
        // The localized message, which by default is the same as getMessage.
        final String message = throwable.getLocalizedMessage();
        // A message of only whitespace counts as none.
        if (message == null || message.trim().isEmpty()) {
            return throwable.getClass().getSimpleName();
        }
        // A message with text is returned untrimmed.
        return message;
    }

    /**
     * Returns the message text of the exception, as {@link #describe(Throwable)} gives it.
     */
    public static String getMessage(Throwable throwable) {
        return describe(throwable);
    }
}
