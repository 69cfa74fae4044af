package com.ralletix.core;

/**
 * A background job that does its work in a device session.
 */
public abstract class SessionJob extends Task {

    protected SessionJob(String name) {
        super(name);
    }
}
