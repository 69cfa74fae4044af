/*
 * Shows the commit options panel as a workbench preference page. The panel is made at construction
 * in editing, non-simple mode, laid into a two-column composite in createContents, and OK and
 * Restore Defaults are handed to it before the base handling. The page's preference store is the
 * panel's plugin store.
 */
package com.ralletix.junos.ui;

import com.ralletix.ui.PageTypeProvider;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

public final class CommitOptionsPreferencePage extends PreferencePage implements PageTypeProvider, IWorkbenchPreferencePage {
	private CommitOptionsPanel optionsPanel;

	public CommitOptionsPreferencePage() {
		super();
		// Made here rather than in createContents so doGetPreferenceStore can reach the panel's
		// store before any widget exists.
		optionsPanel = new CommitOptionsPanel(this, true, false);
	}

	protected final Control createContents(Composite parent) {
		Composite topComposite = new Composite(parent, SWT.NONE);
		topComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout topCompositeLayout = new GridLayout();
		// Two columns match the two-column spans the panel gives its rows.
		topCompositeLayout.numColumns = 2;
		topCompositeLayout.marginWidth = 0;
		topCompositeLayout.marginHeight = 0;
		topComposite.setLayout(topCompositeLayout);
		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(topComposite, "com.ralletix.junos.ui.commit_options_preferences");
		optionsPanel.createControl(topComposite);
		return topComposite;
	}

	public final void init(IWorkbench workbench) {
	}

	protected final IPreferenceStore doGetPreferenceStore() {
		return optionsPanel.getPluginPreferenceStore();
	}

	@Override
	public final boolean performOk() {
		// The panel applies its values before the base page finishes OK.
		optionsPanel.applyChanges();
		return super.performOk();
	}

	@Override
	protected final void performDefaults() {
		// The panel restores its defaults before the base handling runs.
		optionsPanel.restoreDefaults();
		super.performDefaults();
	}

	@Override
	public final int convertHorizontalDLUsToPixels(int dlus) {
		return super.convertHorizontalDLUsToPixels(dlus);
	}

	@Override
	public final int convertVerticalDLUsToPixels(int dlus) {
		return super.convertVerticalDLUsToPixels(dlus);
	}

	public final String getHelpContextId() {
		return "com.ralletix.junos.ui.commit_options_preferences";
	}

	public final void dispose() {
		// Guards against a null panel before disposing it.
		if (optionsPanel != null) {
			optionsPanel.dispose();
		}
	}

}
