/*
 * Runs the command-list prefetch as a Runnable, so SchemaFetchTask can start it on its own thread.
 * run hands this task to the editor's runTask, which leads to executeOn and prefetchCommands.
 * Failures do not leave the thread: they are logged and kept in error or schemaError for whichever
 * thread joins it.
 */
package com.ralletix.junos.ui;

import com.ralletix.core.ConnectionContext;
import com.ralletix.core.ConnectionManager;
import com.ralletix.core.ConnectionTask;
import com.ralletix.core.Logs;
import com.ralletix.core.RouterSession;
import com.ralletix.core.RalletixException;
import com.ralletix.junos.core.ResponseError;

import org.eclipse.core.runtime.IProgressMonitor;

final class CommandListPrefetcher extends ConnectionTask<Object> implements Runnable {

    /**
     * Must be assigned before the thread starts, because run passes it to runTask.
     */
    IProgressMonitor monitor;
	/**
	 * Written by run on the prefetch thread and read by SchemaFetchTask only after join, which
	 * makes the write visible to the reader.
	 */
	com.ralletix.core.RouterException error;
	RalletixException schemaError;
	private JunosConfigEditor editor;

	CommandListPrefetcher(JunosConfigEditor editor) {
		this.editor = editor;
	}

	public final Object executeOn(RouterSession connState, IProgressMonitor m) {
	    // Cast without an offline check, because SchemaFetchTask starts this only when it holds a
	    // non-null session.
	    com.ralletix.junos.core.JunosCliSession session = (com.ralletix.junos.core.JunosCliSession)connState;
        try {
	        editor.prefetchCommands(session, m);
	    }
	    catch (com.ralletix.junos.core.JunosException rpme) {
	        throw new com.ralletix.junos.core.CommandException(ResponseError.BAD_COMMAND_LIST_PREFETCH_RESPONSE, 
	                                                                 connState.getConnection(),
	                                                                 "help apropos .",
	                                                                 rpme);
	    }
		return null;
	}

	public final Object execute(ConnectionContext connState, IProgressMonitor m) {
		return executeOn((RouterSession)connState, m);
	}

	public final boolean accepts(ConnectionManager connm) {
		return true;
	}

	@Override
	public void run() {
		try {
			editor.runTask(this, monitor);
		}
		catch (com.ralletix.core.RouterException rpme) {
			Logs.logError(JunosConfigEditor.logger, rpme);
			error = rpme;
		}
		catch (RalletixException jse) {
			Logs.logError(JunosConfigEditor.logger, jse);
			schemaError = jse;
		}
	}

}
