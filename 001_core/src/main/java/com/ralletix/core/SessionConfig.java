package com.ralletix.core;

/**
 * What a command line session is opened with: the device, the connector that reaches it, what
 * retrieves the device's information, and how long reads may wait.
 */
public class SessionConfig {

    private final DeviceDescription device;

    private final Connector connector;

    private final InfoRetriever infoRetriever;

    /**
     * Zero or less means not set, and getReadTimeout then falls back.
     */
    private final int readTimeout;

    /**
     * @param readTimeout
     *            how long a read may wait for the device, in milliseconds; zero or less takes the
     *            device's connectionTimeoutMillis setting, or else the session default
     */
    public SessionConfig(DeviceDescription device, Connector connector, InfoRetriever infoRetriever, int readTimeout) {
        this.device = device;
        this.connector = connector;
        this.infoRetriever = infoRetriever;
        this.readTimeout = readTimeout;
    }

    public DeviceDescription getDevice() {
        return device;
    }

    public Connector getConnector() {
        return connector;
    }

    public InfoRetriever getInfoRetriever() {
        return infoRetriever;
    }

    /**
     * How long a read may wait for the device, in milliseconds.
     */
    public int getReadTimeout() {
        // Fallback order: the value given here, then the device's connectionTimeoutMillis, then
        // SessionDefaults.TIMEOUT_MILLIS, which is 30000.
        if (readTimeout > 0) {
            return readTimeout;
        }
        int configured = device.getSettings().getInt("connectionTimeoutMillis");
        // A device setting of zero or less is passed over as well.
        return configured > 0 ? configured : SessionDefaults.TIMEOUT_MILLIS;
    }
}
