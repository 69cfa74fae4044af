package com.ralletix.core;

import java.io.File;

/**
 * The router an operation is aimed at, described as the device the operation connects to.
 */
public class RouterTarget extends DeviceDescription {

    /**
     * Null when built from a name, host and port; only the constructor taking a device and a
     * session sets it.
     */
    private Session session;

    public RouterTarget(String name, String host, int port, DeviceProperties properties, File deviceId) {
        super(name, host, port, properties, deviceId);
    }

    /**
     * Aims at a router as its description gives it, through the session the operation runs in.
     */
    public RouterTarget(DeviceDescription device, Session session) {
        // The device's fields are copied one by one, because this() must come first and the
        // session can only be set after it.
        this(device.getName(), device.getHost(), device.getPort(), device.getProperties(), device.getDeviceId());
        this.session = session;
    }

    /**
     * The session the operation runs in, or null when the target was described without one.
     */
    public Session getSession() {
        return session;
    }
}
