package com.ralletix.core;

import java.io.File;

/**
 * A session with a device, as the configurations read through it see it: live, through a command
 * line session, or offline, from the local copies. It carries the notices the user is given about
 * working offline and the local files of the configuration it edits.
 */
public interface Session {

    DeviceDescription getDevice();

    /**
     * The description of the device; the same as {@link #getDevice()}.
     */
    default DeviceDescription getDeviceDescription() {
        return getDevice();
    }

    /**
     * Whether the session works without a live connection to the device.
     */
    boolean isOffline();

    /**
     * Gives the user a notice about the session, such as that it works from a local copy.
     */
    void addNotice(OfflineNotice notice);

    /**
     * The local file of the configuration the session edits, or null when there is none.
     */
    File getFile();

    /**
     * The store of the local copy of the device's configuration, or null when none is kept.
     */
    FileStore getLocalCopy();
}
