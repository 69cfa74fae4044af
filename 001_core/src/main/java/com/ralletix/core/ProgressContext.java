package com.ralletix.core;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

/**
 * The progress of a piece of work within the context it runs in (an editor's execution context
 * or an enclosing piece of work), with the help context that explains it while it runs.
 */
public class ProgressContext extends TaskContext {

    private final Object parent;

    private Object contextId;

    /**
     * @param parent
     *            the context the work runs in: an enclosing progress context, another context
     *            object, or null
     */
    public ProgressContext(Object parent, IProgressMonitor monitor) {
        super(monitor);
        this.parent = parent;
    }

    /**
     * Creates the context of a part of the parent's work.
     *
     * @param work
     *            the units of the monitor this part takes
     */
    public ProgressContext(ProgressContext parent, SubMonitor monitor, int work) {
        // The child monitor takes work units from the parent's SubMonitor, so its progress counts
        // toward the parent's total.
        this(parent, monitor.newChild(work));
    }

    /**
     * The context the work runs in, or null.
     */
    public Object getParent() {
        return parent;
    }

    /**
     * Sets the help context that explains the work while it runs.
     */
    public void setContextId(Object contextId) {
        this.contextId = contextId;
    }

    /**
     * The help context of the work: its own, or else that of the enclosing progress context.
     */
    public Object getContextId() {
        // The lookup only climbs through ProgressContext parents, level by level. Any other kind
        // of parent ends it, and the result is null unless this context set its own id.
        if (contextId == null && parent instanceof ProgressContext) {
            return ((ProgressContext) parent).getContextId();
        }
        return contextId;
    }
}
