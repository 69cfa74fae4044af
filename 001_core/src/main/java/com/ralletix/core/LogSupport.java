package com.ralletix.core;

import org.slf4j.Logger;

/**
 * Logs exceptions through {@link LogUtil}.
 */
public final class LogSupport {

    private LogSupport() {
    }

    /**
     * Logs an exception the caller copes with, as a warning.
     */
    public static void log(Logger logger, Throwable throwable) {
        // Gives the same entry as LogUtil.log: a warning with the exception's description as its
        // text.
        LogUtil.log(logger, throwable);
    }
}
