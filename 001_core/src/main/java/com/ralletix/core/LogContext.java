package com.ralletix.core;

import org.slf4j.Marker;

/**
 * Makes the markers that tag log entries with the context they were made in, such as the source of the configuration being edited.
 */
public final class LogContext {

    private LogContext() {
    }

    /**
     * Returns the marker for the context object, named by its text, or null for no context.
     */
    public static Marker of(Object context) {
        // A null context gives no marker. Otherwise the marker is named by String.valueOf of the
        // context.
        return context == null ? null : LogUtil.createMarker(String.valueOf(context));
    }
}
