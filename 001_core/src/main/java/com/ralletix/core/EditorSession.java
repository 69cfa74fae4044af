package com.ralletix.core;

/**
 * The session of an editor on a device's configuration: the device session it edits through.
 */
public class EditorSession {

    private final Session session;

    public EditorSession(Session session) {
        // The device session is kept as given.
        this.session = session;
    }

    public Session getSession() {
        return session;
    }
}
