package com.ralletix.core;

import org.slf4j.Logger;
import org.slf4j.Marker;

/**
 * Logs exceptions and makes log markers, as {@link LogUtil} does.
 */
public final class LogUtils {

    private LogUtils() {
    }

    /**
     * Logs the exception as an error, with the caller's text first.
     */
    public static void logException(Logger logger, Throwable throwable, String format, Object... arguments) {
        // Logs the same entry as LogUtil.logException: an error, with the exception as the last
        // argument.
        LogUtil.logException(logger, throwable, format, arguments);
    }

    /**
     * Returns the marker of the given name, or null for no name.
     */
    public static Marker createMarker(String name) {
        return LogUtil.createMarker(name);
    }
}
