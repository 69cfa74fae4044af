package com.ralletix.ui;

import com.ralletix.core.ConnectionContext;
import com.ralletix.core.RouterConnection;

/**
 * A router as an edit input sees it: a name to show and the session its tasks run in.
 */
public interface RouterElement {

    /**
     * Returns the name the router is shown under.
     *
     * @return the name.
     */
    String getName();

    /**
     * Returns the session of the router, which router tasks run in: the open session, or while
     * the router is not connected, the offline session that reads its local copies.
     *
     * @return the session, or {@code null} if the router has none that tasks can run in.
     */
    ConnectionContext getConnectionContext();

    /**
     * Returns the address and login properties of the router, which commands sent to it and
     * saved configurations are made for.
     *
     * @return the connection settings.
     */
    RouterConnection getConnection();
}
