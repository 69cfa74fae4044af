package com.ralletix.core;

import org.eclipse.core.runtime.SubMonitor;

/**
 * The progress of taking a lock and of the work done under it, as a share of a larger piece of
 * work; while the lock is waited for, the progress says which lock and who holds it.
 */
public class LockProgress extends ProgressContext {

    public LockProgress(ProgressContext parent, SubMonitor monitor, int work) {
        // The parent, monitor and share of work are passed on unchanged.
        super(parent, monitor, work);
    }
}
