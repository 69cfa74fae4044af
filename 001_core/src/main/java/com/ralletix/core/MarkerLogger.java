package com.ralletix.core;

import org.slf4j.Marker;

/**
 * The logger of a class whose entries carry a fixed marker, as {@link MarkedLogger} gives.
 */
public class MarkerLogger extends MarkedLogger {

    private static final long serialVersionUID = 1L;

    public MarkerLogger(Class<?> owner, Marker marker) {
        // setMarker still replaces the marker given here.
        super(owner, marker);
    }
}
