package com.ralletix.core;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.Marker;

/**
 * Logs exceptions and makes log markers, as {@link LogUtil} does.
 */
public final class Logging {

    private Logging() {
    }

    /**
     * Returns the marker for a file, or null for no file.
     */
    public static Marker markerFor(File file) {
        // The marker is named by the file's path as given; a null file gives null.
        return LogUtil.markerFor(file);
    }

    /**
     * Returns the marker for the context object, named by its text, or null for no context.
     */
    public static Marker contextFor(Object context) {
        return LogContext.of(context);
    }

    /**
     * Logs the exception at debug level.
     */
    public static void debug(Logger logger, Throwable throwable) {
        // The description is built even when debug entries are off, since it is passed as the
        // text.
        LogUtil.debug(logger, throwable);
    }

    /**
     * Logs the exception as a warning.
     */
    public static void warn(Logger logger, Throwable throwable) {
        LogUtil.warn(logger, throwable);
    }

    /**
     * Logs the exception as an error.
     */
    public static void error(Logger logger, Throwable throwable) {
        // error and logException log the same entry: an error with the description as the text.
        LogUtil.error(logger, throwable);
    }

    /**
     * Logs the exception as an error.
     */
    public static void logException(Logger logger, Throwable throwable) {
        LogUtil.logException(logger, throwable);
    }
}
