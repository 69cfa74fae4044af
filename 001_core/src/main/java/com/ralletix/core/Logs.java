package com.ralletix.core;

import org.slf4j.Logger;

/**
 * Logs exceptions through {@link LogUtil}.
 */
public final class Logs {

    private Logs() {
    }

    /**
     * Logs the exception as an error.
     */
    public static void logError(Logger logger, Throwable throwable) {
        // Logs an error with the exception's description as the text.
        LogUtil.logException(logger, throwable);
    }
}
