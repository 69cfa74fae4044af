package com.ralletix.core;

/**
 * A hold on a device's request queue: while it is held, only requests of the holder's thread run
 * on the device, so a series of requests is not interleaved with others.
 */
public class ConnectionHold {

    private final String name;

    /**
     * @param name
     *            says who holds the connection and why, as progress and logs show it
     */
    public ConnectionHold(String name) {
        // The name is the only state. Two holds with the same name are still distinct, since
        // equals is not overridden.
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
