package com.ralletix.core;

/**
 * A live session with a router, as tasks and commands see it: the device and the user, the
 * version the router runs, whether the session works offline, and the queue its requests go
 * through.
 */
public abstract class RouterSession extends DeviceConnection {

    /**
     * The session this connection belongs to, with its device and the files it edits.
     */
    public abstract Session getSession();

    /**
     * The user the session is logged in as.
     */
    public abstract String getUserName();

    /**
     * The version of the router's operating system, or null when it is not known.
     */
    public abstract String getVersion();

    /**
     * A short text about the router that names its version.
     */
    public abstract String getDeviceInfo();

    /**
     * Whether the session works without a live connection.
     */
    public abstract boolean isOffline();

    /**
     * Marks the session as failed, so that it is not used for further commands.
     */
    public abstract void setFailed(boolean failed);

    /**
     * The queue through which requests run on the router one at a time.
     */
    public abstract RequestQueue getRequestQueue();

    /**
     * What reads the router's commit history.
     */
    public abstract InfoRetriever getCommits();

    /**
     * The description of the router.
     */
    public DeviceDescription getDescription() {
        // This method, getConnection and getProfile all return the same device, under the name
        // each caller uses for it.
        return getDevice();
    }

    /**
     * The description of the router the session is connected to, as failures name it.
     */
    public DeviceDescription getConnection() {
        return getDevice();
    }

    /**
     * The description of the router, whose log name marks the session's log entries.
     */
    public DeviceDescription getProfile() {
        return getDevice();
    }

    /**
     * The login name and password of the session: the user it logged in as (or the device's
     * userName setting before login) and the device's password setting.
     */
    public Credentials getCredentials() {
        DeviceProperties properties = getDevice().getProperties();
        // getUserName is null before login, so the device's userName setting is used until then.
        String loginName = getUserName() != null ? getUserName() : properties.getProperty("userName");
        // The password always comes from the device settings, even after login.
        return new Credentials(loginName, properties.getProperty("password"));
    }
}
