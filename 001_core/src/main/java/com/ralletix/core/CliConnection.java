package com.ralletix.core;

/**
 * A connection that runs command lines on a device.
 */
public abstract class CliConnection {

    /**
     * The device the connection runs commands on.
     */
    public abstract DeviceDescription getDevice();
}
