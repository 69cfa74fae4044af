package com.ralletix.core;

import org.slf4j.Marker;

/**
 * Makes the markers that tag log entries with the device they are about.
 */
public final class LogMarkers {

    private LogMarkers() {
    }

    /**
     * Returns the marker for the device with the given log id, or null for no id.
     */
    public static Marker forDevice(Object logId) {
        // A null id gives no marker. Otherwise the marker is named by the id's text, as in
        // LogContext.
        return logId == null ? null : LogUtil.createMarker(String.valueOf(logId));
    }
}
