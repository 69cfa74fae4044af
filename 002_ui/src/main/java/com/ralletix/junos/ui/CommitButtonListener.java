/*
 * Reacts to the commit checkbox by enabling or disabling every commit option control to match,
 * then revalidating the panel.
 */
package com.ralletix.junos.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CommitButtonListener extends SelectionAdapter {
	private CommitOptionsPanel page;

	CommitButtonListener(CommitOptionsPanel page) {
		super();
		this.page = page;
	}

	public final void widgetSelected(SelectionEvent e) {
		page.updateCommitControls();
		page.validate(page.isReadOnly());
	}
}
