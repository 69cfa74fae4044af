package com.ralletix.core;

/**
 * The logger of a class whose entries are tagged with the name of the device the work is for
 * (see {@link LogUtil#deviceLoggerName(java.io.File)}).
 */
public class DeviceLogger extends MarkedLogger {

    private static final long serialVersionUID = 1L;

    public DeviceLogger(Class<?> owner, String deviceName) {
        // The device name becomes the marker that tags each entry.
        super(owner, LogUtil.createMarker(deviceName));
    }
}
