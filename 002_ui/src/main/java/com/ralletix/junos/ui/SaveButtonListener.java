/*
 * Reacts to the save checkbox by enabling or disabling the strategy and review radios to match,
 * then revalidating the panel.
 */
package com.ralletix.junos.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class SaveButtonListener extends SelectionAdapter {
	private CommitOptionsPanel page;

	SaveButtonListener(CommitOptionsPanel page) {
		super();
		this.page = page;
	}

	public final void widgetSelected(SelectionEvent e) {
		page.updateSaveControls();
		page.validate(page.isReadOnly());
	}
}
