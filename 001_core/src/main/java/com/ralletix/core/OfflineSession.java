package com.ralletix.core;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

/**
 * A session with a device that works without a connection, from the local copies of its
 * configuration; when connecting failed, it keeps why. Tasks run in it as in a live session and
 * read the local copies, such as the last copy of the candidate shown when the device cannot be
 * reached.
 */
public class OfflineSession extends ConnectionContext implements Session {

    /** The property of a device that names its platform, as router files set it. */
    private static final String VENDOR_PROPERTY = "vendor";

    /** The platform of a device whose vendor property is not set. */
    private static final String DEFAULT_VENDOR = "junos";

    /** The openers of live sessions, by platform. */
    private static final Map<String, SessionOpener> OPENERS = new ConcurrentHashMap<>();

    /**
     * Volatile, so a mode set on one thread is seen by connect running on another.
     */
    private volatile ConnectionStrategy configurationMode;

    private final DeviceDescription device;

    private final ConnectionException connectError;

    private final SessionState state = new SessionState();

    /**
     * @param connectError
     *            the failure that made the session offline, or null when it was chosen to work
     *            offline
     */
    public OfflineSession(DeviceDescription device, ConnectionException connectError) {
        // A null device is not rejected here; the methods that name the device would fail on it
        // later.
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

    /**
     * The session itself, which the local copies are read through.
     */
    @Override
    public Session getSession() {
        // Returns itself, so code that asks the context for its session gets this offline one.
        return this;
    }

    /**
     * Unknown without a connection: null.
     */
    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public String getDeviceInfo() {
        // The device followed by the offline marker, as toString builds it.
        return toString();
    }

    /**
     * An offline session sends no commands, so there is none to stop.
     */
    @Override
    public void setFailed(boolean failed) {
        // nothing is connected that a failure could leave in an unknown state
    }

    /**
     * @throws IllegalStateException
     *             always, since no request can reach the device
     */
    @Override
    public RequestQueue getRequestQueue() {
        // Every route to the device throws rather than returning null, so a caller fails at once
        // with the device named.
        throw new IllegalStateException(String.format("%s is not connected", device.getName()));
    }

    /**
     * @throws IllegalStateException
     *             always, since the history is read from the device
     */
    @Override
    public InfoRetriever getCommits() {
        throw new IllegalStateException(String.format("%s is not connected", device.getName()));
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

    /**
     * Registers how live sessions with the devices of a platform are opened; a later registration
     * of a platform replaces the earlier one.
     */
    public static void registerOpener(String platform, SessionOpener opener) {
        // Keys are lower-cased, as connect lower-cases the vendor, so registering JUNOS is found
        // for a vendor of junos. A null platform throws a NullPointerException here.
        OPENERS.put(platform.toLowerCase(), opener);
    }

    /**
     * The user of the device's userName setting, whom a connection would log in as.
     */
    @Override
    public String getUserName() {
        return device.getProperties().getProperty("userName");
    }

    /**
     * Keeps the mode for the live session that connecting opens.
     */
    @Override
    public void setConfigurationMode(ConnectionStrategy mode) {
        // Only stored; the mode takes effect on the live session that connect opens, never on this
        // one.
        this.configurationMode = mode;
    }

    /**
     * Opens a live session with the device through the opener of its platform (the vendor
     * property, junos when it is not set, as for router files) and connects it in the mode set.
     *
     * @return the live session; this session stays offline
     * @throws IllegalStateException
     *             when no opener is registered for the platform
     */
    @Override
    public Session connect(Credentials credentials, IProgressMonitor monitor) {
        final String vendor = device.getProperties().getProperty(VENDOR_PROPERTY);
        // A missing or blank vendor falls back to junos; any other is trimmed and lower-cased to
        // meet the registration keys, so " JUNOS " becomes junos.
        final String platform = (vendor == null || vendor.isBlank()) ? DEFAULT_VENDOR : vendor.trim().toLowerCase();
        final SessionOpener opener = OPENERS.get(platform);
        // Checked before any progress is begun, so an unknown platform fails without touching the
        // monitor.
        if (opener == null) {
            throw new IllegalStateException(String.format("No session can be opened with %s routers such as %s",
                    platform, device.getName()));
        }
        // Ten units: 8 for opening the session and 2 for connecting it. SubMonitor.convert also
        // accepts a null monitor.
        final SubMonitor progress = SubMonitor.convert(monitor, String.format("Connect to %s", device.getName()), 10);
        final Session live = opener.open(device, progress.newChild(8));
        // Set before connecting, so the live session connects in the chosen mode; a mode never set
        // is passed on as null.
        live.setConfigurationMode(configurationMode);
        // The session that connect returns is handed back, which need not be the same object as
        // live.
        return live.connect(credentials, progress.newChild(2));
    }

    /**
     * An offline session cannot read the device's history.
     *
     * @throws IllegalStateException
     *             always, since the session has no connection
     */
    @Override
    public CommitHistory getCommitHistory(IProgressMonitor monitor) {
        throw new IllegalStateException(String.format("%s is not connected", device.getName()));
    }

    /**
     * An offline session has no job to run a load in.
     *
     * @throws IllegalStateException
     *             always, since the session has no connection
     */
    @Override
    public <T> T run(LoadJob<T> job, SubMonitor monitor) {
        throw new IllegalStateException(String.format("%s is not connected", device.getName()));
    }

    @Override
    public String toString() {
        // Appends the marker to the device's own text, so logs tell an offline session from a live
        // one.
        return device + " (offline)";
    }
}
