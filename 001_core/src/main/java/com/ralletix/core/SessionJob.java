package com.ralletix.core;

import org.eclipse.core.runtime.jobs.Job;

/**
 * A background job that does its work in a device session.
 */
public abstract class SessionJob extends Job {

    protected SessionJob(String name) {
        super(name);
    }
}
