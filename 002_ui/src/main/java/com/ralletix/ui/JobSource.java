package com.ralletix.ui;

import com.ralletix.core.Session;

/**
 * A router that jobs can run against: the device it describes and the session that connects to
 * it.
 */
public interface JobSource extends RouterElement {

    /**
     * Returns the device description of the router.
     *
     * @return the device.
     */
    com.ralletix.core.Router getRouter();

    /**
     * Returns the session of the router, which records whether it is online and what it holds
     * locally.
     *
     * @return the session.
     */
    Session getSession();
}
