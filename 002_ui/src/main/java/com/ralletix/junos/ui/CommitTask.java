/*
 * Runs a save or commit Operation on a router session for the editor. Before running it, the
 * document's text, the document's parsed configuration and the editor's configuration are copied
 * into the SaveRequest, and the session becomes its connection. The Operation's results are
 * returned as they come, and both entry points route the session to saveConfig.
 */
package com.ralletix.junos.ui;

import com.ralletix.core.OperationResult;
import com.ralletix.core.ConnectionContext;
import com.ralletix.core.ConnectionTask;
import com.ralletix.core.RouterSession;
import com.ralletix.junos.core.Operation;
import com.ralletix.junos.core.SaveRequest;

import org.eclipse.core.runtime.IProgressMonitor;

final class CommitTask extends ConnectionTask<OperationResult[]> {

	private final ConfigurationDocument document;
	private final Operation operation;
	private final SaveRequest options;
    private JunosConfigEditor editor;

    CommitTask(JunosConfigEditor editor, ConfigurationDocument document, SaveRequest options, Operation operation) {
		this.editor = editor;
		this.document = document;
		this.options = options;
		this.operation = operation;
		
	}

    /**
     * A null document leaves the text, edited configuration and configuration already set in the options
     * unchanged; only the session is always set.
     */
    private OperationResult[] saveConfig(RouterSession connState, IProgressMonitor m) {
        com.ralletix.junos.core.JunosCliSession session = (com.ralletix.junos.core.JunosCliSession)connState;
        if (document != null) {
            options.setOriginalText(document.get());
            options.setSession(document.getParsedConfiguration());
            options.setConfiguration(editor.getConfiguration());
        }
        
        options.setConnection(session);

        // The editor's commit returns this array, then reads the Operation's document to decide
        // whether to adopt a new holder.
        return operation.execute(options, m);
    }

	public final Object execute(ConnectionContext connState, IProgressMonitor m) {
	    return saveConfig((RouterSession)connState, m);
	}

    public final Object executeOn(RouterSession connState, IProgressMonitor m) {
        return saveConfig(connState, m);
    }

}
