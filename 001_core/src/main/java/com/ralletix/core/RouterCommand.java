package com.ralletix.core;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A command that runs on a router through a connection and gives the router's response.
 */
public abstract class RouterCommand {

    /**
     * Runs the command.
     */
    public abstract SessionResponse execute(Connection connection, IProgressMonitor monitor);
}
