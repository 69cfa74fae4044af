package com.ralletix.core;

/**
 * A background job that does its work in a device session.
 */
public abstract class SessionJob extends Task {

    /**
     * Volatile, so a session set on the job's thread is seen by other threads that call
     * getSession.
     */
    private volatile Session session;

    protected SessionJob(String name) {
        super(name);
    }

    /**
     * Returns the session the job works in, such as the session a connect job opened; null until
     * the job has one.
     */
    public Session getSession() {
        return session;
    }

    /**
     * Records the session the job works in.
     */
    protected void setSession(Session session) {
        this.session = session;
    }
}
