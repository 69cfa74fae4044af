package com.ralletix.core;

import org.slf4j.Logger;

/**
 * Logs exceptions about an object through {@link LogUtil}.
 */
public final class Log {

    private Log() {
    }

    /**
     * Logs the exception as an error met while working on the context object (which may be null).
     */
    public static void error(Logger logger, Object context, Throwable throwable) {
        // The context may be null and is passed on with the error as given.
        LogUtil.logError(logger, context, throwable);
    }
}
