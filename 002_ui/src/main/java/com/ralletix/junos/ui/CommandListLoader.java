/*
 * Loads the command list for the editor's current version through a router session, as a task the
 * editor runs. An offline session is passed on as null, and a JunosException from loading is
 * rethrown as a CommandException that carries the command-list error code, the connection and the
 * help request text.
 */
package com.ralletix.junos.ui;

import com.ralletix.core.ConnectionContext;
import com.ralletix.core.ConnectionManager;
import com.ralletix.core.ConnectionTask;
import com.ralletix.core.RouterSession;
import com.ralletix.junos.core.ResponseError;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

final class CommandListLoader extends ConnectionTask<Object> {

    private JunosConfigEditor editor;

    CommandListLoader(JunosConfigEditor editor) {
        this.editor = editor;
    }
    
    public final boolean accepts(ConnectionManager connm) {
        return true;
    }

    /**
     * An offline session becomes null, so loadCommandList runs without a router; the method
     * returns null or throws.
     */
    public final Object executeOn(RouterSession connState, IProgressMonitor m) {
        com.ralletix.junos.core.JunosCliSession session = connState.isOffline() ? null : (com.ralletix.junos.core.JunosCliSession)connState;
        // All 50 units go to the single loading child monitor.
        m = SubMonitor.convert(m, 50);
        try {
            editor.loadCommandList(session, new SubProgressMonitor(m, 50));
        }
        catch (com.ralletix.junos.core.JunosException rpme) {
            throw new com.ralletix.junos.core.CommandException(ResponseError.BAD_COMMAND_LIST_RESPONSE, 
                                                                    connState.getConnection(),
                                                                    "help apropos .",
                                                                    rpme);
        }
        return null;
    }

    public final Object execute(ConnectionContext connState, IProgressMonitor m) {
        return executeOn((RouterSession)connState, m);
    }
}
