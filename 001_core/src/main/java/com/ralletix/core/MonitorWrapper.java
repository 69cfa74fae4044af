package com.ralletix.core;

import org.eclipse.core.runtime.ProgressMonitorWrapper;
import org.eclipse.core.runtime.SubMonitor;

/**
 * Hands a share of a task's progress to code that takes a plain progress monitor.
 */
public class MonitorWrapper extends ProgressMonitorWrapper {

    /**
     * Every call passes on to the given monitor, as the library wrapper forwards it.
     */
    public MonitorWrapper(SubMonitor monitor) {
        super(monitor);
    }
}
