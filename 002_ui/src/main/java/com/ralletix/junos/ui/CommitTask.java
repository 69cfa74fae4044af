package com.ralletix.junos.ui;

import com.ralletix.core.CommitResult;
import com.ralletix.core.ConnectionContext;
import com.ralletix.core.ConnectionTask;
import com.ralletix.core.RouterSession;
import com.ralletix.junos.core.CommitHandler;
import com.ralletix.junos.core.CommitOptions;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Runs a commit on a router session and returns the handler's results.
 */
final class CommitTask extends ConnectionTask<CommitResult[]> {

	private final ConfigurationDocument document;
	private final CommitHandler holder;
	private final CommitOptions options;
    private JunosConfigEditor editor;

    CommitTask(JunosConfigEditor editor, ConfigurationDocument document, CommitOptions options, CommitHandler holder) {
		this.editor = editor;
		this.document = document;
		this.options = options;
		this.holder = holder;
		
	}

    /**
     * A null document leaves the text, selection and configuration already set in the options
     * unchanged; only the session is always set.
     */
    private CommitResult[] saveConfig(RouterSession connState, IProgressMonitor m) {
        com.ralletix.junos.core.JunosCliSession session = (com.ralletix.junos.core.JunosCliSession)connState;
        if (document != null) {
            options.setText(document.get());
            options.setSelection(document.getSelection());
            options.setConfiguration(editor.getConfiguration());
        }
        
        options.setSession(session);

        return holder.commit(options, m);
    }

	public final Object execute(ConnectionContext connState, IProgressMonitor m) {
	    return saveConfig((RouterSession)connState, m);
	}

    public final Object executeOn(RouterSession connState, IProgressMonitor m) {
        return saveConfig(connState, m);
    }

}
