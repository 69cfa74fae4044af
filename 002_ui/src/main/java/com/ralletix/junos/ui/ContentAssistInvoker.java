/*
 * Opens the editor's content-assist proposal popup when run, by running the workbench's
 * content-assist proposals command; any exception from that run is logged as an error rather than
 * thrown.
 */
package com.ralletix.junos.ui;

import com.ralletix.core.Severity;
import com.ralletix.ui.RalletixUi;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

final class ContentAssistInvoker implements Runnable {
	private ContentProposal proposal;

	ContentAssistInvoker(ContentProposal contentProposal) {
	}

	@Override
	public final void run() {
		ICommandService service = PlatformUI.getWorkbench().getService(
				ICommandService.class);
		Command contentAssist = service.getCommand("org.eclipse.ui.edit.text.contentAssist.proposals");
		try {
			// executeWithChecks refuses to run unless the command is defined, enabled and handled;
			// the empty event passes no parameters.
			contentAssist.executeWithChecks(new ExecutionEvent());
		} catch (Exception ex) {
			RalletixUi.log(ContentProposal.logger, Severity.ERROR, ex);
		}

	}
}
