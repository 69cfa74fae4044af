package com.ralletix.core;

import java.io.File;
import java.util.List;

/**
 * A session with a device that works without a connection, from the local copies of its
 * configuration; when connecting failed, it keeps why.
 */
public class OfflineSession implements Session {

    private final DeviceDescription device;

    private final ConnectionException connectError;

    private final SessionState state = new SessionState();

    /**
     * @param connectError
     *            the failure that made the session offline, or null when it was chosen to work
     *            offline
     */
    public OfflineSession(DeviceDescription device, ConnectionException connectError) {
        this.device = device;
        this.connectError = connectError;
    }

    @Override
    public DeviceDescription getDevice() {
        return device;
    }

    /**
     * @return the failure that made the session offline, or null when connecting was not tried
     */
    public ConnectionException getConnectError() {
        return connectError;
    }

    /**
     * Always true: the session has no connection.
     */
    @Override
    public boolean isOffline() {
        return true;
    }

    @Override
    public void addNotice(OfflineNotice notice) {
        state.addNotice(notice);
    }

    /**
     * The notices given so far, oldest first.
     */
    public List<OfflineNotice> getNotices() {
        return state.getNotices();
    }

    @Override
    public File getFile() {
        return state.getFile();
    }

    public void setFile(File file) {
        state.setFile(file);
    }

    @Override
    public FileStore getLocalCopy() {
        return state.getLocalCopy();
    }

    public void setLocalCopy(FileStore localCopy) {
        state.setLocalCopy(localCopy);
    }

    @Override
    public String toString() {
        return device + " (offline)";
    }
}
