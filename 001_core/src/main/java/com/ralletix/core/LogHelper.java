package com.ralletix.core;

import org.slf4j.Logger;

/**
 * Logs exceptions through {@link LogUtil}.
 */
public final class LogHelper {

    private LogHelper() {
    }

    /**
     * Logs the exception as an error.
     */
    public static void logException(Logger logger, Throwable throwable) {
        // The error is logged without a context object. Log.error takes one.
        LogUtil.logException(logger, throwable);
    }
}
