/*
 * Drives a status control that warns while commit-confirmed operations are outstanding. The
 * handler registers with CommitConfirmManager when constructed and unregisters on dispose. Each
 * change notification re-reads the outstanding files, sets the enabled state and posts a refresher
 * to the UI thread; the refresher makes the command service call updateElement, which rebuilds the
 * tooltip. Executing the command finds or opens the Project Explorer view and runs a
 * CommitAllRunner with a LastCommitFinder, in rollback mode when the command id contains
 * "rollback".
 */
package com.ralletix.junos.ui;

import com.ralletix.ui.CommitAllRunner;
import com.ralletix.ui.CommitConfirmManager;
import com.ralletix.ui.ConfirmationListener;
import com.ralletix.ui.ProjectModelLocator;
import com.ralletix.ui.RalletixUi;
import com.ralletix.ui.ViewContext;

import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.menus.UIElement;

/**
 * The handler for the commit confirmed alert status control
 *
 */
public final class CommitConfirmedAlertHandler
	extends AbstractHandler implements ConfirmationListener, IElementUpdater {
	
	private static String ID = "com.ralletix.ui.actions.commit-confirmed-alert";
	
	public CommitConfirmedAlertHandler() {
		super();
		CommitConfirmManager.addListener(this);
		// Sets the initial state, so the control reflects commits that were already outstanding
		// before the first change notification.
		refreshEnabledState();
	}
	
    public final Object execute(ExecutionEvent executionEvent)
        throws ExecutionException {
    	
    	final String commandId = executionEvent.getCommand().getId();
    	// Rollback is chosen by substring: any command id containing "rollback" runs in rollback
    	// mode, so this one handler serves both the commit and the rollback commands.
    	final boolean rollback = commandId.indexOf("rollback") >= 0;
    	
    	final IWorkbenchPage activePage = RalletixUi.getActiveWorkbenchPage();
    	// The runner needs a view site, so Project Explorer is used. If the view is not already in
    	// the page, it is opened.
    	IViewPart view = activePage.findView("org.eclipse.ui.navigator.ProjectExplorer");
    	if ( null == view ) {
    		try {
    			view = activePage.showView("org.eclipse.ui.navigator.ProjectExplorer");
    		} catch (PartInitException e) {
    			throw new ExecutionException("Failed to find/open Project Explorer view", e);
    		}
    	}
    	
		// Relies on the view's site being an IViewSite, which the workbench provides for view
		// parts.
		final ViewContext viewContext = new ViewContext((IViewSite) view.getSite());
		final LastCommitFinder finder = new LastCommitFinder(null);
		final CommitAllRunner     runner =
			new CommitAllRunner(
				"Configuration.CommitAll.",
				viewContext,
				null,
				finder,
				rollback);
		
		//schedule the runnable
		runner.run();
    	
        return null;
    }

    public final void onCommitConfirmChanged(CommitConfirmManager commitConfirmManager) {
		refreshEnabledState();
	}
	
	/**
	 * synchronized, so the constructor and change notifications update the enabled state one at a
	 * time.
	 */
	private synchronized void refreshEnabledState() {
		boolean shouldAlert = CommitConfirmManager.getOutstandingFiles().isEmpty() == false;

		//set the state of the "enabled" property
		setBaseEnabled(shouldAlert);
		
		//refresh the UI elements that use this handler
		final Display display = PlatformUI.getWorkbench().getDisplay();
		// The element refresh is posted with asyncExec, so it runs on the display thread whichever
		// thread called this method.
		display.asyncExec(new CommitConfirmedAlertRefresher(this));
	}
	
	/**
	 * Callback to update the text displayed within the alerter
	 */
	public final void updateElement(UIElement element, Map parameters) {
		// The tooltip is built from the current outstanding files and the next deadline. Example:
		// one file with 150,000 ms left gives "<router> - commit confirmed will be rolled back in
		// 2 minutes".
		final List<IFile> files = CommitConfirmManager.getOutstandingFiles();
		
		String tooltip = null;
		final int size = files.size();
		// Long.MAX_VALUE means there is no pending deadline, as the check below assumes.
		final long nextDeadline = CommitConfirmManager.getNextConfirmDeadline();
		if ( size == 1 ) {
			IFile file = files.get(0);
			//get the router from the file path
			tooltip = ProjectModelLocator.getInstance().getRouter(file).getName();
		}
		// Example: 90,000 ms left gives a delta of 1 and the singular "minute". A deadline already
		// passed gives a negative delta, which is clamped to 0.
		if ( nextDeadline < Long.MAX_VALUE ) {
			//whole minutes left until the next deadline
			int delta = (int) ((nextDeadline - System.currentTimeMillis()) / 60000);
			if ( delta < 0 ) {
				delta = 0;
			}
			String time = "minutes";
			if ( delta == 1 ) {
				time = "minute";
			}
			if ( size == 1 ) {
				tooltip = String.format(
					"%s - commit confirmed will be rolled back in %d %s",
					tooltip, delta, time);
			} else {
				tooltip = String.format(
					"%d outstanding commit confirms, next in %d %s",
					size, delta, time);
			}
		} else {
			// With no deadline only the count is shown, even for a single file; the router name
			// set above is replaced.
			tooltip = String.format("%d outstanding commit confirms",
				size);
		}
		
		element.setTooltip(tooltip);
	}
	
	public final void dispose() {
		// Unregisters before the base dispose, so the manager stops notifying a disposed handler.
		CommitConfirmManager.removeListener(this);
		super.dispose();
	}
}
