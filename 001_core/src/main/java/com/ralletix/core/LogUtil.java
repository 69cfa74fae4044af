package com.ralletix.core;

import java.io.File;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

/**
 * Logs exceptions on slf4j loggers at the level their kind calls for, and makes the markers that
 * tag log entries with the file or device they are about. An exception is logged with its
 * description as the text and its stack trace; a caller's format and arguments, when given, come
 * first in slf4j's {@code {}} style.
 */
public final class LogUtil {

    /**
     * Static helpers only; no instances are made.
     */
    private LogUtil() {
    }

    // Markers

    /**
     * Returns the marker of the given name, or null for no name, so that entries stay untagged.
     */
    public static Marker createMarker(String name) {
        // An empty name counts as no name, so a null marker leaves the entry untagged.
        return name == null || name.isEmpty() ? null : MarkerFactory.getMarker(name);
    }

    /**
     * Returns the marker for a file, named by its path, or null for no file.
     */
    public static Marker createMarker(File file) {
        // The name is the path as the File holds it, so a relative and an absolute path to one
        // file give two different markers.
        return file == null ? null : createMarker(file.getPath());
    }

    /**
     * Returns the marker for a file, as {@link #createMarker(File)} does.
     */
    public static Marker markerFor(File file) {
        return createMarker(file);
    }

    /**
     * Returns the name under which the entries of a device are tagged: the name of the device's
     * own folder, or null when there is none.
     */
    public static String deviceLoggerName(File deviceId) {
        // getName gives only the last part of the path, so two devices whose folders share a name
        // share one logger name.
        return deviceId == null ? null : deviceId.getName();
    }

    // Exceptions, by level

    /**
     * Logs the exception as an error.
     */
    public static void logException(Logger logger, Throwable throwable) {
        logger.error(ExceptionUtil.describe(throwable), throwable);
    }

    /**
     * Logs the exception as an error, with the caller's text first.
     */
    public static void logException(Logger logger, Throwable throwable, String format, Object... arguments) {
        // The exception goes in as the last argument; slf4j takes it as the entry's exception and
        // prints its stack trace when the format has no {} left for it.
        logger.error(format, withThrowable(arguments, throwable));
    }

    /**
     * Logs an exception that the caller did not expect at all, as an error.
     */
    public static void logUnexpected(Logger logger, Throwable throwable) {
        // The description fills the one {}; the exception, as the extra last argument, gives the
        // stack trace.
        logger.error("Unexpected exception: {}", ExceptionUtil.describe(throwable), throwable);
    }

    /**
     * Logs the exception as an error.
     */
    public static void error(Logger logger, Throwable throwable) {
        logException(logger, throwable);
    }

    /**
     * Logs the exception as an error, with the caller's text first.
     */
    public static void error(Logger logger, Throwable throwable, String format, Object... arguments) {
        logException(logger, throwable, format, arguments);
    }

    /**
     * Logs the exception as an error met while working on the context object (which may be null).
     */
    public static void logError(Logger logger, Object context, Throwable throwable) {
        logger.error(describe(context, throwable), throwable);
    }

    /**
     * Logs the exception as a warning.
     */
    public static void warn(Logger logger, Throwable throwable) {
        logger.warn(ExceptionUtil.describe(throwable), throwable);
    }

    /**
     * Logs the exception as a warning, with the caller's text first.
     */
    public static void warn(Logger logger, Throwable throwable, String format, Object... arguments) {
        logger.warn(format, withThrowable(arguments, throwable));
    }

    /**
     * Logs the exception as a warning about the context object (which may be null).
     */
    public static void logWarning(Logger logger, Object context, Throwable throwable) {
        logger.warn(describe(context, throwable), throwable);
    }

    /**
     * Logs the exception as a warning, with the caller's text first.
     */
    public static void logWarning(Logger logger, Throwable throwable, String format, Object... arguments) {
        warn(logger, throwable, format, arguments);
    }

    /**
     * Logs an exception that is worth knowing about but that the caller copes with, as a warning.
     */
    public static void log(Logger logger, Throwable throwable) {
        warn(logger, throwable);
    }

    /**
     * Logs the exception as a warning about the context object (which may be null).
     */
    public static void log(Logger logger, Object context, Throwable throwable) {
        logWarning(logger, context, throwable);
    }

    /**
     * Logs a failure the caller recovers from, as a warning with the caller's text first.
     */
    public static void logFailure(Logger logger, Throwable throwable, String format, Object... arguments) {
        warn(logger, throwable, format, arguments);
    }

    /**
     * Logs the exception for information, with the caller's text first.
     */
    public static void logInfo(Logger logger, Throwable throwable, String format, Object... arguments) {
        logger.info(format, withThrowable(arguments, throwable));
    }

    /**
     * Logs the exception at debug level.
     */
    public static void debug(Logger logger, Throwable throwable) {
        logger.debug(ExceptionUtil.describe(throwable), throwable);
    }

    /**
     * Logs the exception at debug level.
     */
    public static void logDebug(Logger logger, Throwable throwable) {
        debug(logger, throwable);
    }

    /**
     * Logs the exception at trace level.
     */
    public static void logTrace(Logger logger, Throwable throwable) {
        logger.trace(ExceptionUtil.describe(throwable), throwable);
    }

    /**
     * Logs an exception that the caller deliberately ignores, at debug level.
     */
    public static void logIgnored(Logger logger, Throwable throwable) {
        // The exception is added past the one {}, so it comes out as the stack trace and not as
        // text.
        logger.debug("Ignored: {}", ExceptionUtil.describe(throwable), throwable);
    }

    /**
     * Logs an exception met while working on the context object (which may be null) and that the
     * caller deliberately ignores, at debug level.
     */
    public static void logIgnored(Logger logger, Object context, Throwable throwable) {
        logger.debug("Ignored: {}", describe(context, throwable), throwable);
    }

    /**
     * Describes the exception, after the context object when there is one.
     */
    private static String describe(Object context, Throwable throwable) {
        final String description = ExceptionUtil.describe(throwable);
        // The context is shown through its toString; for example a context shown as "device-1" and
        // a description "timeout" give "device-1: timeout".
        return context == null ? description : context + ": " + description;
    }

    /**
     * Appends the exception to the arguments, where slf4j takes a last Throwable argument as the
     * exception of the entry.
     */
    private static Object[] withThrowable(Object[] arguments, Throwable throwable) {
        // A null argument array counts as none, so the result holds only the exception.
        final Object[] given = arguments != null ? arguments : new Object[0];
        // copyOf leaves the caller's array unchanged and the new last slot free; for example {a,
        // b} becomes {a, b, throwable}.
        final Object[] all = Arrays.copyOf(given, given.length + 1);
        all[given.length] = throwable;
        return all;
    }
}
