package com.ralletix.ui;

import com.ralletix.core.ConnectionContext;
import com.ralletix.core.Credentials;
import com.ralletix.core.OfflineSession;
import com.ralletix.core.RouterConnection;
import com.ralletix.core.RouterTarget;
import com.ralletix.core.Session;

/**
 * A router of the workbench: its device description and its session, which is offline until a
 * connection is made and then the open session that router tasks run in. The id names the router
 * across workbench sessions.
 */
public class Router implements JobSource {

    private final String id;
    private final com.ralletix.core.Router device;
    /**
     * Volatile, so a session set on one thread is seen by readers on other threads without
     * locking.
     */
    private volatile Session session;

    /**
     * Creates a router.
     *
     * @param id
     *     the id that names the router across workbench sessions.
     * @param device
     *     the device description.
     */
    public Router(String id, com.ralletix.core.Router device) {
        if (id == null) {
            throw new NullPointerException(getClass().getSimpleName() + ": missing id");
        }
        if (device == null) {
            throw new NullPointerException(getClass().getSimpleName() + ": missing device");
        }
        this.id = id;
        this.device = device;
        // Every router starts with an offline session, and setSession rejects null, so getSession
        // never returns null.
        this.session = new OfflineSession(device, null);
    }

    /**
     * Returns the id that names the router across workbench sessions.
     *
     * @return the id.
     */
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return device.getName();
    }

    @Override
    public com.ralletix.core.Router getRouter() {
        return device;
    }

    @Override
    public Session getSession() {
        return session;
    }

    @Override
    public RouterConnection getConnection() {
        return device.getConnection();
    }

    /**
     * Returns the router and its session as the target of an operation.
     *
     * @return the target.
     */
    public RouterTarget getTarget() {
        // The target pairs the device with the session current at this call; a later setSession
        // does not change a target already made.
        return new RouterTarget(device, session);
    }

    /**
     * Returns the user name and password the router's properties hold.
     *
     * @return the credentials.
     */
    public Credentials getCredentials() {
        return Credentials.of(device);
    }

    /**
     * Records the session of the router: the open session once a connection has been made, or an
     * offline session when it is closed.
     *
     * @param session
     *     the session.
     */
    public void setSession(Session session) {
        if (session == null) {
            throw new NullPointerException(getClass().getSimpleName() + ": missing session");
        }
        this.session = session;
    }

    @Override
    public ConnectionContext getConnectionContext() {
        // The session is read once, so the type test and the cast see the same session even if
        // setSession runs in between.
        final Session current = session;
        return (current instanceof ConnectionContext) ? (ConnectionContext) current : null;
    }

    @Override
    public boolean equals(Object other) {
        // Only the id counts, so a Router and a RouterHandle with the same id are equal whatever
        // their device or session.
        return (other instanceof Router) && id.equals(((Router) other).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return device.getLogId();
    }
}
