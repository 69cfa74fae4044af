package com.ralletix.core;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Opens a terminal connection to a session's device and logs in, for one kind of connection.
 */
public interface Connector {

    /**
     * The protocol the connector uses.
     */
    ConnectionType getConnectionType();

    /**
     * Connects to the session's device and logs in; the connection returned stands at the
     * device's first prompt.
     */
    TerminalConnection connect(Session session, IProgressMonitor monitor);
}
