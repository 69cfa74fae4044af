package com.ralletix.core;

import org.eclipse.core.runtime.SubMonitor;

/**
 * The context of a task that has nothing but a progress monitor.
 */
public class MonitorTaskContext extends TaskContext {

    /**
     * Only the monitor is passed on; the task context gets nothing else.
     */
    public MonitorTaskContext(SubMonitor monitor) {
        super(monitor);
    }
}
