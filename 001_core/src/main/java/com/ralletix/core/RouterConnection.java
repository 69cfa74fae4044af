package com.ralletix.core;

import java.util.Properties;

/**
 * How a router is connected to: its host, port and connection settings.
 */
public class RouterConnection {

    private final DeviceDescription router;

    public RouterConnection(DeviceDescription router) {
        // Holds the description itself, so the getters reflect its current values rather than
        // those at construction.
        this.router = router;
    }

    public String getHost() {
        return router.getHost();
    }

    public int getPort() {
        return router.getPort();
    }

    /**
     * The connection settings (user name, password, timeouts), as plain properties.
     */
    public Properties getProperties() {
        return router.getProperties().asProperties();
    }
}
