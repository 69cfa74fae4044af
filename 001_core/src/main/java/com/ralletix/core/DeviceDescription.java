package com.ralletix.core;

import java.io.File;

/**
 * Describes a device to connect to: its name, the host and port it is reached at, its settings
 * and the folder that keeps what is stored locally about it.
 */
public class DeviceDescription {

    private final String name;

    private final String host;

    private final int port;

    private final DeviceProperties properties;

    private final File deviceId;

    /**
     * @param deviceId
     *            the folder named after the device that keeps its local data
     */
    public DeviceDescription(String name, String host, int port, DeviceProperties properties, File deviceId) {
        this.name = name;
        this.host = host;
        this.port = port;
        // Never null: a missing argument becomes empty settings, so getProperties and getSettings
        // need no null check.
        this.properties = properties != null ? properties : new DeviceProperties();
        this.deviceId = deviceId;
    }

    public String getName() {
        return name;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /**
     * The device's settings: user name, password, connection timeout and so on.
     */
    public DeviceProperties getProperties() {
        return properties;
    }

    /**
     * The settings that tune the sessions with the device; they are kept with its properties.
     */
    public DeviceProperties getSettings() {
        // Returns the same object as getProperties, so a change made through one shows through the
        // other.
        return properties;
    }

    /**
     * The folder, named after the device, that keeps its local data.
     */
    public File getDeviceId() {
        return deviceId;
    }

    /**
     * The local files kept for the device, in its folder; null when it has no folder.
     */
    public LocalFiles getLocalFiles() {
        // A new LocalFiles is made on each call. Without a folder the result is null.
        return deviceId != null ? new LocalFiles(deviceId) : null;
    }

    /**
     * The name the device's log entries are marked with: its name and where it is reached.
     */
    public String getLogId() {
        // Name r1, host lab-a and port 22 give "r1@lab-a:22". A null name or host prints as
        // "null".
        return String.format("%s@%s:%d", name, host, port);
    }

    /**
     * The name the device's log entries are filed under.
     */
    public String getLogName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
