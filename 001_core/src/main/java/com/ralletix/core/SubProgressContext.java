package com.ralletix.core;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

/**
 * The progress of a step of a larger piece of work.
 */
public class SubProgressContext extends ProgressContext {

    /**
     * This constructor takes its parent as an Object, and no share of work is given.
     */
    public SubProgressContext(Object parent, IProgressMonitor monitor) {
        super(parent, monitor);
    }

    /**
     * The work is the share of the parent's progress that this step reports to.
     */
    public SubProgressContext(ProgressContext parent, SubMonitor monitor, int work) {
        super(parent, monitor, work);
    }
}
