/*
 * Handles clicks on the editor preference page's link by opening a preference dialog on the
 * Ralletix preference page, parented to the link's shell.
 */
package com.ralletix.junos.ui;

import com.ralletix.ui.RalletixPreferencePage;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.dialogs.PreferencesUtil;

final class LinkSelectionListener extends SelectionAdapter {
	private final Link  link;
	private EditorPreferencePage page;
	
	LinkSelectionListener(EditorPreferencePage page, Link link) {
		this.link = link;
	}
	
	public final void widgetSelected(SelectionEvent e) {
		// With null page ids and null data, the dialog lists all preference pages, selects the
		// Ralletix page and passes it nothing.
		PreferencesUtil.createPreferenceDialogOn(
			link.getShell(),
			RalletixPreferencePage.PAGE_ID,
			null,
			null);
	}
}
