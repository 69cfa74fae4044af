package com.ralletix.core;

import java.io.File;

/**
 * A router the user works with: a device that commands are built for and run on.
 */
public class Router extends DeviceDescription implements CommandListener {

    public Router(String name, String host, int port, DeviceProperties properties, File deviceId) {
        super(name, host, port, properties, deviceId);
    }

    /**
     * How the router is connected to.
     */
    public RouterConnection getConnection() {
        // A new object on each call; it reads host and port from this router every time, so later
        // changes show.
        return new RouterConnection(this);
    }
}
