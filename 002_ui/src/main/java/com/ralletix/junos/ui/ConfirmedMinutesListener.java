/*
 * Keeps the confirmed checkbox in step with the minutes text: non-empty text ticks it, empty
 * clears it, except when read-only or loading; then revalidates.
 */
package com.ralletix.junos.ui;

import com.ralletix.core.TextUtil;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class ConfirmedMinutesListener implements ModifyListener {
	private CommitOptionsPanel page;

	ConfirmedMinutesListener(CommitOptionsPanel page) {
		this.page = page;
	}

	public final void modifyText(ModifyEvent e) {
		if (!page.isReadOnly() && !page.loading) {
			String minutesStr = page.confirmedMinutesText.getText();
			page.commitConfirmedButton.setSelection(TextUtil.isNotEmpty(minutesStr));
		}
		page.validate(page.isReadOnly());
	}
}
