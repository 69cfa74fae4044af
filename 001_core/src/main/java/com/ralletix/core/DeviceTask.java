package com.ralletix.core;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A request that runs on a device's shell through its request queue, with a result.
 *
 * @param <T>
 *            the result
 */
public abstract class DeviceTask<T> {

    /**
     * Runs the request on the device's shell.
     */
    public abstract T execute(DeviceShell shell, IProgressMonitor monitor);

    @Override
    public String toString() {
        // Only the simple class name is shown, so an anonymous subclass gives an empty string.
        return getClass().getSimpleName();
    }
}
