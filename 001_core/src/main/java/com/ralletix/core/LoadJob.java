package com.ralletix.core;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

/**
 * Loads something within a session job: it is first prepared, then loaded when preparing said
 * to go on.
 *
 * @param <T>
 *            what is loaded
 */
public abstract class LoadJob<T> {

    /**
     * Readies the load within the job.
     *
     * @return true when the load should go on
     */
    public abstract boolean prepare(SessionJob job, IProgressMonitor monitor);

    /**
     * Loads within the job.
     */
    public abstract T load(Task job, IProgressMonitor monitor);

    /**
     * Prepares, then loads when preparing said to go on.
     *
     * @return what was loaded, or null when preparing said not to go on
     */
    public T execute(SessionJob job, IProgressMonitor monitor) {
        // The ten units are split 2 for preparing and 8 for loading.
        SubMonitor progress = SubMonitor.convert(monitor, 10);
        // When preparing says not to go on, load never runs.
        if (!prepare(job, progress.newChild(2))) {
            return null;
        }
        // The session job is handed to load as its Task.
        return load(job, progress.newChild(8));
    }
}
