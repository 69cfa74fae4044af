/*
 * Asks the user to confirm resetting the declaration paths with a Yes/No question dialog on the
 * active workbench window. On Yes it schedules a ClearDeclarationPathsJob to do the clearing in
 * the background. execute returns null either way.
 */
package com.ralletix.junos.ui;

import com.ralletix.ui.RalletixUi;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;

public final class ClearDeclarationPathsHandler extends AbstractHandler implements IHandler {
	
	public final Object execute(ExecutionEvent event) {
		String message = "This will reset all declarations in the database.\n"
			+ "- the index of declarations will be rebuilt when router configurations are next opened in the editor\n"
			+ "\nDo you want to continue?";
		// The last argument, 0, makes Yes, the first label, the default button. Pressing Enter
		// therefore confirms.
		MessageDialog questionDialog = new MessageDialog(
			RalletixUi.getActiveWorkbenchWindow().getShell(),
			"Clear Declaration Paths",
			null,
			message,
			MessageDialog.QUESTION,
			new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL },
			0
		);
		
		// index 0 is the "Yes" button
		if (questionDialog.open() == 0) {
			final Job job = new ClearDeclarationPathsJob(this, "Clear Declaration Paths");
			// Marks the job as user-initiated, so the platform shows its progress to the user.
			job.setUser(true);
			job.schedule();
		}
		return null;
	}
}
