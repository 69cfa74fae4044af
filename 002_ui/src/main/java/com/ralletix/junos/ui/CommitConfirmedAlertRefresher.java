/*
 * Runs on the display thread and asks the workbench command service to refresh the UI elements
 * bound to the commit-confirmed alert command. That refresh is what leads to the handler's
 * updateElement being called.
 */
package com.ralletix.junos.ui;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

final class CommitConfirmedAlertRefresher implements Runnable {
	private CommitConfirmedAlertHandler owner;

	CommitConfirmedAlertRefresher(CommitConfirmedAlertHandler owner) {
	}

	public final void run() {
		ICommandService service = PlatformUI.getWorkbench()
			.getService(ICommandService.class);
		// When the workbench provides no command service, the refresh is skipped.
		if ( service != null ) {
			service.refreshElements("com.ralletix.ui.actions.commit-confirmed-alert", null);
		}
	}
}
