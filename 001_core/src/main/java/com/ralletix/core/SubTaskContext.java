package com.ralletix.core;

import org.eclipse.core.runtime.SubMonitor;

/**
 * The context of a part of a task: it reports to a share of the task's progress.
 */
public class SubTaskContext extends TaskContext {

    private final TaskContext parent;

    /**
     * @param work
     *            the units of the monitor this part takes
     */
    public SubTaskContext(TaskContext parent, SubMonitor monitor, int work) {
        // newChild takes that many units of the parent monitor; for example, a part given 4 of 10
        // units moves the parent 4 units when done.
        super(monitor.newChild(work));
        this.parent = parent;
    }

    public TaskContext getParent() {
        return parent;
    }
}
