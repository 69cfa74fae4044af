package com.ralletix.core;

import java.io.File;

/**
 * A router whose configuration is edited from a local file, without connecting to it.
 */
public class OfflineRouter extends Router {

    public OfflineRouter(String name, File deviceId) {
        // Each offline router gets its own new properties, so properties set on one never show on
        // another.
        super(name, null, 0, new DeviceProperties(), deviceId);
    }
}
