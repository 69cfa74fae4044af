package com.ralletix.core;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * The context of a task: the monitor it reports its progress to and is cancelled through.
 */
public class TaskContext implements SessionContext {

    private final IProgressMonitor monitor;

    public TaskContext(IProgressMonitor monitor) {
        // A null monitor becomes a NullProgressMonitor, so getMonitor never returns null and
        // callers need no check.
        this.monitor = monitor != null ? monitor : new NullProgressMonitor();
    }

    public IProgressMonitor getMonitor() {
        return monitor;
    }
}
