/*
 * Reads an online configuration into the editor through a router session. prepare and accepts
 * defer to the ConfigurationSource, and executeOn sets the session's version on the editor before
 * replacing its holder with the document read from the session.
 */
package com.ralletix.junos.ui;

import com.ralletix.core.ConnectionContext;
import com.ralletix.core.ConnectionManager;
import com.ralletix.core.ConnectionTask;
import com.ralletix.core.RouterSession;
import com.ralletix.core.Session;
import com.ralletix.junos.core.ConfigurationSource;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Loads the holder and version for an online editor; nothing sets loaded, so it stays false.
 */
final class OpenConfigTask extends ConnectionTask<Object> {

    boolean loaded = false;
	private final ConfigurationSource configHandler;
    private JunosConfigEditor editor;

    OpenConfigTask(JunosConfigEditor editor, ConfigurationSource configHandler) {
		this.editor = editor;
		this.configHandler = configHandler;
	}

    @Override
	public final boolean prepare(RouterSession connState, IProgressMonitor m) {
		// canOpen is checked first, and super.prepare runs only if it passes.
		return configHandler.canOpen((Session) connState, m) && super.prepare(connState, m);
	}

    public final boolean accepts(ConnectionManager connm) {
		return configHandler.accepts(connm);
	}

	public final Object executeOn(RouterSession connState, IProgressMonitor m) {
		// The version is set before the holder, so it is already in place when openConnection
		// reads the holder.
		editor.setVersion(connState.getVersion());
		editor.setConfigurationHolder(configHandler.readDocument((Session) connState, m));
		return null;
	}

	public final Object execute(ConnectionContext connState, IProgressMonitor m) {
		return executeOn((RouterSession)connState, m);
	}

}
