package com.ralletix.core;

/**
 * The settings kept for a router, such as its commit options, by name.
 */
public class RouterDescriptor {

    private final DeviceProperties settings;

    public RouterDescriptor() {
        this(new DeviceProperties());
    }

    public RouterDescriptor(DeviceProperties settings) {
        this.settings = settings;
    }

    public DeviceProperties getSettings() {
        return settings;
    }
}
