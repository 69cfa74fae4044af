/*
 * Fetches the Junos schema for the editor's version over a router session, or with no session when
 * offline, and can run the command-list prefetch on a separate thread. One ParallelProgressMonitor
 * merges progress from both, giving 50 units to the schema and 20 to the prefetch. executeOn
 * stores the session and the tracker in fields that onComplete reuses, and it joins any prefetch
 * thread already started, rethrowing what the prefetcher recorded. A non-persistent session is
 * disconnected once the schema work ends.
 */
package com.ralletix.junos.ui;

import com.ralletix.core.ConnectionContext;
import com.ralletix.core.ConnectionManager;
import com.ralletix.core.ConnectionTask;
import com.ralletix.core.ParallelProgressMonitor;
import com.ralletix.core.RouterSession;
import com.ralletix.junos.core.JunosException;
import com.ralletix.junos.core.ResponseError;

import org.eclipse.core.runtime.IProgressMonitor;

final class SchemaFetchTask extends ConnectionTask<Object> {

	private CommandListPrefetcher prefetchTask;
	private Thread prefetchThread;
	private com.ralletix.junos.core.JunosCliSession session;
    private JunosConfigEditor editor;
    private ParallelProgressMonitor progressTracker;

    SchemaFetchTask(JunosConfigEditor editor) {
		this.editor = editor;
	}

	public final boolean accepts(ConnectionManager connm) {
		return true;
	}

	public final Object executeOn(RouterSession connState, IProgressMonitor m) {
	    // An offline session is kept as null, which disconnectIfDone and onComplete both test.
	    if (!connState.isOffline())
	        session = (com.ralletix.junos.core.JunosCliSession)connState;
	    else
	        session = null;
	        
	    progressTracker = new ParallelProgressMonitor(m);

        IProgressMonitor schemaMon = progressTracker.createChild(50);
        progressTracker.begin(schemaMon);
        schemaMon.subTask("Get Junos schema (for configuration commands)");
		try {
            // This task also serves as the schema loader's TaskListener.
            editor.fetchSchema(session, schemaMon, this);
		}
		catch (JunosException jse) {
			throw new com.ralletix.junos.core.CommandException(ResponseError.BAD_SCHEMA_RESPONSE, 
			                                                        connState.getConnection(),
			                                                        "get-xml-schema",
			                                                        jse);
		}
        finally {
            // Runs even when the fetch throws, so the session is released and the schema child is
            // ended either way.
            disconnectIfDone();
            progressTracker.end(schemaMon);
        }
		// Rethrows in a fixed order: the prefetcher's RouterException, then its RalletixException,
		// then an interrupted join wrapped as a CommandException. When none occurred, the result
		// is null.
		if (prefetchThread != null) {
			InterruptedException threadError = null;
			try {
				prefetchThread.join();
			}
			catch (InterruptedException ie) {
				threadError = ie;
			}
			if (prefetchTask.error != null)
				throw prefetchTask.error;
			else if (prefetchTask.schemaError != null)
				throw prefetchTask.schemaError;
			else if (threadError != null)
				throw new com.ralletix.junos.core.CommandException(ResponseError.BAD_COMMAND_LIST_PREFETCH_RESPONSE,  
				                                                        connState.getConnection(), 
				                                                        "help apropos .",
				                                                        threadError);
		}
		return null;
	}

	@Override
    public final void onComplete() {
	    // Captured before disconnecting; the prefetch thread is launched only for an online
	    // session, and only after super.onComplete.
	    boolean shouldLaunchThread = session != null;
	    disconnectIfDone();
        super.onComplete();
        if (shouldLaunchThread) {
	        // Pre-fetch the command list from the router on a separate thread
	        prefetchTask = new CommandListPrefetcher(editor);
	        IProgressMonitor prefetchMon = progressTracker.createChild(20);
            progressTracker.begin(prefetchMon);
            // Assigned before start, so run sees it.
            prefetchTask.monitor = prefetchMon;
	        prefetchThread = new Thread(prefetchTask, String.format("Command list pre-fetch for %s", editor.getName()));
	        prefetchThread.start();
	    }
    }

    /**
     * Disconnects the editor only for an open, non-persistent session and leaves persistent or
     * already closed sessions alone.
     */
    private void disconnectIfDone() {
        if (session != null && !session.isPersistent() && !session.isClosed())
            editor.disconnect();
    }

    public final Object execute(ConnectionContext connState, IProgressMonitor m) {
		return executeOn((RouterSession)connState, m);
	}

}
