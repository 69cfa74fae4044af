package com.ralletix.core;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

/**
 * A session with a device, as the configurations read through it see it: live, through a command
 * line session, or offline, from the local copies. It carries the notices the user is given about
 * working offline and the local files of the configuration it edits.
 */
public interface Session {

    /**
     * The device the session talks to, whether it is live or offline.
     */
    DeviceDescription getDevice();

    /**
     * The description of the device; the same as {@link #getDevice()}.
     */
    default DeviceDescription getDeviceDescription() {
        // A default, so implementations only provide getDevice and both names always agree.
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

    /**
     * The user the session logs in as.
     */
    String getUserName();

    /**
     * Sets the mode the session enters once connected, such as a configuration mode; it is set
     * before connecting.
     */
    void setConfigurationMode(ConnectionStrategy mode);

    /**
     * Connects to the device, logs in and enters the configuration mode set.
     *
     * @param credentials
     *            the user to log in as; null to keep the device's own
     * @return the connected session, which is this session unless it works offline
     * @throws ConnectionException
     *             when the device cannot be reached
     */
    Session connect(Credentials credentials, IProgressMonitor monitor);

    /**
     * Reads the device's commit history through the session.
     *
     * @throws IllegalStateException
     *             when the session is not connected
     */
    CommitHistory getCommitHistory(IProgressMonitor monitor);

    /**
     * Runs a load within a job of the session, such as reading the configuration of an earlier
     * commit.
     *
     * @return what was loaded, or null when the load's preparation said not to go on
     * @throws IllegalStateException
     *             when the session is not connected
     */
    <T> T run(LoadJob<T> job, SubMonitor monitor);
}
