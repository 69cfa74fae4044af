package com.ralletix.core;

/**
 * Something that tags what it logs with a marker, such as the file it works on.
 */
public interface MarkerTarget {

    /**
     * Sets the marker from now on given to the log entries.
     */
    void setMarker(org.slf4j.Marker marker);
}
