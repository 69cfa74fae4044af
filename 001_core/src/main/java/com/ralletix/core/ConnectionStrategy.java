package com.ralletix.core;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

/**
 * A way of working on a device connection, such as a configuration mode, that is applied to the
 * connection before commands run in it.
 */
public interface ConnectionStrategy {

    /**
     * The name the strategy is chosen by.
     */
    String getName();

    /**
     * Brings the connection into the strategy's mode.
     */
    void applyTo(DeviceConnection connection, IProgressMonitor monitor);

    /**
     * Brings a command line session into the strategy's editing mode, as a command that needs
     * that mode finds the session outside it.
     */
    default void enterEditMode(CliSession<?> session, SubMonitor monitor) {
        // By default the editing mode is the strategy's own mode. A session found outside that
        // mode is simply brought into it again.
        applyTo(session, monitor);
    }
}
