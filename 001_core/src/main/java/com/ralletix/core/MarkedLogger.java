package com.ralletix.core;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.event.Level;
import org.slf4j.helpers.AbstractLogger;
import org.slf4j.spi.LoggingEventBuilder;

/**
 * An slf4j logger for a class that tags every entry with a marker (for example the device or file
 * the work is for), so that the entries of one device or file can be told apart. The entries go to
 * the class's own slf4j logger; a marker given with a single call takes the place of this one.
 */
public class MarkedLogger extends AbstractLogger implements MarkerTarget {

    private static final long serialVersionUID = 1L;

    private final transient Logger target;
    /**
     * Volatile, so that a marker set on one thread reaches entries logged on other threads.
     */
    private transient volatile Marker marker;

    /**
     * A logger without a marker until {@link #setMarker(Marker)} gives it one.
     */
    public MarkedLogger(Class<?> owner) {
        this(owner, null);
    }

    /**
     * A logger whose entries carry the marker; a null marker leaves them untagged.
     */
    public MarkedLogger(Class<?> owner, Marker marker) {
        this.target = LoggerFactory.getLogger(owner);
        // AbstractLogger's name is taken from the class's slf4j logger, so both report the same
        // name.
        this.name = target.getName();
        this.marker = marker;
    }

    /**
     * Returns the marker the entries carry, or null when there is none.
     */
    public Marker getMarker() {
        return marker;
    }

    /**
     * Sets the marker the entries from now on carry.
     */
    @Override
    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    private Marker markerFor(Marker given) {
        // A marker given with the call replaces this logger's marker and is not added to it; only
        // a null call marker falls back.
        return given != null ? given : marker;
    }

    @Override
    public boolean isTraceEnabled() {
        return target.isTraceEnabled(marker);
    }

    @Override
    public boolean isTraceEnabled(Marker given) {
        return target.isTraceEnabled(markerFor(given));
    }

    @Override
    public boolean isDebugEnabled() {
        return target.isDebugEnabled(marker);
    }

    @Override
    public boolean isDebugEnabled(Marker given) {
        return target.isDebugEnabled(markerFor(given));
    }

    @Override
    public boolean isInfoEnabled() {
        return target.isInfoEnabled(marker);
    }

    @Override
    public boolean isInfoEnabled(Marker given) {
        return target.isInfoEnabled(markerFor(given));
    }

    @Override
    public boolean isWarnEnabled() {
        return target.isWarnEnabled(marker);
    }

    @Override
    public boolean isWarnEnabled(Marker given) {
        return target.isWarnEnabled(markerFor(given));
    }

    @Override
    public boolean isErrorEnabled() {
        return target.isErrorEnabled(marker);
    }

    @Override
    public boolean isErrorEnabled(Marker given) {
        return target.isErrorEnabled(markerFor(given));
    }

    @Override
    protected String getFullyQualifiedCallerName() {
        // AbstractLogger uses this name to find the calling frame, so location data points at the
        // code that logged and not at this class.
        return MarkedLogger.class.getName();
    }

    /**
     * Hands the entry on to the class's slf4j logger, with the marker of the call or else this
     * logger's marker.
     */
    @Override
    protected void handleNormalizedLoggingCall(Level level, Marker given, String messagePattern,
            Object[] arguments, Throwable throwable) {
        final Marker used = markerFor(given);
        // The level is checked before the builder is made, so disabled entries cost no event.
        if (!target.isEnabledForLevel(level)) {
            return;
        }
        final LoggingEventBuilder event = target.makeLoggingEventBuilder(level);
        // With no marker at all the entry goes out untagged.
        if (used != null) {
            event.addMarker(used);
        }
        event.setMessage(messagePattern);
        // Arguments are added one by one, in order, to fill the {} slots of the pattern.
        if (arguments != null) {
            for (Object argument : arguments) {
                event.addArgument(argument);
            }
        }
        if (throwable != null) {
            event.setCause(throwable);
        }
        event.log();
    }
}
