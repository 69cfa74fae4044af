package com.ralletix.core;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Opens a live session with a device of one platform, as an offline session of such a device
 * connects; each platform registers its opener with {@link OfflineSession#registerOpener}.
 */
public interface SessionOpener {

    /**
     * Connects to the device and logs in.
     *
     * @return the open session
     * @throws ConnectionException
     *             when the device cannot be reached
     */
    Session open(DeviceDescription device, IProgressMonitor monitor);
}
