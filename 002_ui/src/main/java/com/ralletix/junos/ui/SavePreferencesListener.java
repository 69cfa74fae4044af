package com.ralletix.junos.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Saves the commit options of the wizard page as preferences
 *
 */
final class SavePreferencesListener extends SelectionAdapter {
	private CommitOptionsWizardPage page;

	SavePreferencesListener(CommitOptionsWizardPage page) {
		this.page = page;
	}
	
	/**
	 * Saving happens only if validate(true) passes, which validates with user feedback enabled.
	 * Invalid options are not stored.
	 */
	public final void widgetSelected(SelectionEvent e) {
		// if the preferences are valid, save them
		if ( page.commitOptionsPart.validate(true) ) {
			page.commitOptionsPart.save();
		}
	}
}
