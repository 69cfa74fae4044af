/*
 * Forwards each progress call to every non-null monitor of an array, in array order, so one task
 * reports to several monitors at once. The array is copied at construction and only read after
 * that. Each method skips null entries, so a caller may pass an absent monitor as null.
 */
package com.ralletix.core;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Reports the progress of one piece of work to several monitors at once; the work is cancelled
 * when any of them is.
 */
public class CompositeProgressMonitor implements IProgressMonitor {

    private final IProgressMonitor[] monitors;

    public CompositeProgressMonitor(IProgressMonitor[] monitors) {
        // clone copies only the array, so later changes to the caller's array do not change the
        // targets, but the monitors themselves are shared.
        this.monitors = monitors.clone();
    }

    @Override
    public void beginTask(String name, int totalWork) {
        for (IProgressMonitor monitor : monitors) {
            if (monitor != null) {
                monitor.beginTask(name, totalWork);
            }
        }
    }

    @Override
    public void done() {
        for (IProgressMonitor monitor : monitors) {
            if (monitor != null) {
                monitor.done();
            }
        }
    }

    @Override
    public void internalWorked(double work) {
        for (IProgressMonitor monitor : monitors) {
            if (monitor != null) {
                monitor.internalWorked(work);
            }
        }
    }

    @Override
    public boolean isCanceled() {
        // Returns at the first monitor that reports cancellation; with no non-null monitors the
        // result is false.
        for (IProgressMonitor monitor : monitors) {
            if (monitor != null && monitor.isCanceled()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setCanceled(boolean value) {
        for (IProgressMonitor monitor : monitors) {
            if (monitor != null) {
                // Each monitor gets the value, so false clears cancellation on all of them too.
                monitor.setCanceled(value);
            }
        }
    }

    @Override
    public void setTaskName(String name) {
        for (IProgressMonitor monitor : monitors) {
            if (monitor != null) {
                monitor.setTaskName(name);
            }
        }
    }

    @Override
    public void subTask(String name) {
        for (IProgressMonitor monitor : monitors) {
            if (monitor != null) {
                monitor.subTask(name);
            }
        }
    }

    @Override
    public void worked(int work) {
        for (IProgressMonitor monitor : monitors) {
            if (monitor != null) {
                monitor.worked(work);
            }
        }
    }
}
