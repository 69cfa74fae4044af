package com.ralletix.core;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * The context of a filtering pass over a schema: the monitor each section reports its progress
 * to.
 */
public class FilterContext {

    private final IProgressMonitor progressMonitor;

    /**
     * Creates a context reporting to the given monitor; null stands for a monitor nobody watches.
     */
    public FilterContext(final IProgressMonitor progressMonitor) {
        this.progressMonitor = progressMonitor != null ? progressMonitor : new NullProgressMonitor();
    }

    /**
     * Returns the monitor progress is reported to.
     */
    public IProgressMonitor getProgressMonitor() {
        return progressMonitor;
    }
}
