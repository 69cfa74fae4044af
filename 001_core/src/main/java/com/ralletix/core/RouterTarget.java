package com.ralletix.core;

/**
 * The router an operation is aimed at, with the session it runs in.
 */
public class RouterTarget {

    private final Router router;

    private final Session session;

    public RouterTarget(Router router, Session session) {
        this.router = router;
        this.session = session;
    }

    public Router getRouter() {
        return router;
    }

    public Session getSession() {
        return session;
    }
}
