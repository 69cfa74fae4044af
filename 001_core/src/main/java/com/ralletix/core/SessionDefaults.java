package com.ralletix.core;

/**
 * Defaults of device sessions where a device sets nothing.
 */
public final class SessionDefaults {

    /** How long a session waits for a device by default, in milliseconds. */
    public static final int TIMEOUT_MILLIS = 30000;

    /**
     * No instances: the class only holds constants.
     */
    private SessionDefaults() {
    }
}
