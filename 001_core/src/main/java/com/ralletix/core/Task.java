package com.ralletix.core;

import org.eclipse.core.runtime.jobs.Job;

/**
 * A background job that loads something for a caller, such as a configuration; the jobs that do
 * their work in a device session are {@link SessionJob}s.
 */
public abstract class Task extends Job {

    protected Task(String name) {
        // The name is what the job shows to the user in progress views.
        super(name);
    }
}
