package com.ralletix.core;

/**
 * The state of a session that may have to work without its device: whether it is offline and,
 * when connecting failed, why.
 */
public class OfflineSession {

    private boolean offline;

    private ConnectionException connectError;

    /**
     * @return the failure that made the session offline, or null when connecting did not fail
     */
    public ConnectionException getConnectError() {
        return connectError;
    }

    /**
     * Records why connecting failed; the session is offline from then on.
     */
    public void setConnectError(ConnectionException connectError) {
        this.connectError = connectError;
        if (connectError != null) {
            offline = true;
        }
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }
}
