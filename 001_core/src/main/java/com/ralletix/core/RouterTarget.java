package com.ralletix.core;

import java.io.File;

/**
 * The router an operation is aimed at, described as the device the operation connects to.
 */
public class RouterTarget extends DeviceDescription {

    public RouterTarget(String name, String host, int port, DeviceProperties properties, File deviceId) {
        super(name, host, port, properties, deviceId);
    }
}
