/*
 * Revalidates the panel whenever the check box changes, because a ticked check alone satisfies the
 * panel's at-least-one-action rule.
 */
package com.ralletix.junos.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CommitCheckListener extends SelectionAdapter {
	private CommitOptionsPanel page;

	CommitCheckListener(CommitOptionsPanel page) {
		super();
		this.page = page;
	}

	public final void widgetSelected(SelectionEvent e) {
		page.validate(page.isReadOnly());
	}
}
