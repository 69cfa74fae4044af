package com.ralletix.core;

/**
 * A connection to a device that tasks and strategies are applied to.
 */
public abstract class DeviceConnection extends Connection {

    /**
     * The name of the device, as messages show it.
     */
    public String getDeviceName() {
        // Throws NullPointerException when getDevice() returns null.
        return getDevice().getName();
    }
}
