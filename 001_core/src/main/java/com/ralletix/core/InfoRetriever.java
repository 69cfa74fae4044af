package com.ralletix.core;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

/**
 * Retrieves information about one device, such as its description and commit history.
 */
public abstract class InfoRetriever implements CommitSetSource {

    private final DeviceDescription description;

    protected InfoRetriever(DeviceDescription description) {
        this.description = description;
    }

    /**
     * The device the information is about.
     */
    public DeviceDescription getDescription() {
        return description;
    }

    /**
     * The name of the device, as messages and logs show it.
     */
    public String getName() {
        // Throws NullPointerException when the retriever was built with a null description.
        return description.getName();
    }

    /**
     * Reads the device's commit history through a connection to it.
     */
    public abstract CommitHistory getCommitHistory(DeviceConnection connection, IProgressMonitor monitor);

    @Override
    public CommitSet getCommitSet(RouterSession session, SubMonitor monitor) {
        // The session is passed where a connection is expected, and the history is returned as the
        // commit set.
        return getCommitHistory(session, monitor);
    }

    /**
     * Loads the device's commit history through a connection to it.
     */
    public CommitHistory load(DeviceConnection connection, IProgressMonitor monitor) {
        // Both load and getCommitSet go through getCommitHistory, so a subclass changes all three
        // by overriding that one.
        return getCommitHistory(connection, monitor);
    }
}
