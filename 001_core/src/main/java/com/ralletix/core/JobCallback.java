package com.ralletix.core;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Work that a session job hands back to its caller at a given point, such as once it connected.
 */
public abstract class JobCallback {

    /**
     * Does the caller's work within the job.
     *
     * @return true when the job should go on
     */
    public abstract boolean execute(SessionJob job, IProgressMonitor monitor);
}
