/*
 * Preference page with a single radio group that picks the default configuration strategy, stored
 * under "ConfigurationStrategy". Each entry of ConfigurationStrategy.ALL becomes a button whose
 * stored value and label are both its name, so a saved value is always one of those names.
 * JunosPreferenceInitializer supplies the default. createControl attaches the page's help context
 * after the base class has built the page.
 */
package com.ralletix.junos.ui;

import com.ralletix.junos.core.ConfigurationStrategy;
import com.ralletix.ui.HelpSupport;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * Preference page to specify the configuration strategy
 */
public final class ConfigurationStrategyPreferencePage
	extends FieldEditorPreferencePage
	implements IWorkbenchPreferencePage {
	
	private static String configureStrategyKey = "configureStrategy";

	@Override
	public final void createControl(Composite parent) {
		// The base class has to build the page first; getControl() returns a usable control only
		// after that.
		super.createControl(parent);
		IWorkbench workbench = PlatformUI.getWorkbench();
		final IWorkbenchHelpSystem helpSystem = workbench.getHelpSystem();
		helpSystem.setHelp(getControl(), getHelpId());
	}

	/**
	 * Create our page elements
	 */
	@Override
	protected final void createFieldEditors() {
		final Composite parent = getFieldEditorParent();

		// default configuration mode
		{
			final ConfigurationStrategy[] modes = ConfigurationStrategy.ALL;
			// One row per strategy: column 0 is the value saved and column 1 is the label shown,
			// both set to the strategy name.
			final String[][] valuesAndLabels = new String[modes.length][2];
			for (int i = 0; i < modes.length; i++) {
				final ConfigurationStrategy mode = modes[i];
				valuesAndLabels[i][0] = mode.getName();
				valuesAndLabels[i][1] = mode.getName();
			}
			
			// One column stacks the buttons vertically, and true draws them inside a group box.
			final RadioGroupFieldEditor editor =
				new RadioGroupFieldEditor(
					"ConfigurationStrategy",
					"Default &configuration mode",
					1,
					valuesAndLabels,
					parent,
					true);
			addField(editor);
			// Gives the radio box its own help entry, keyed by this page's help id plus
			// configureStrategyKey.
			HelpSupport.setHelp(
				editor.getRadioBoxControl(parent),
				getHelpId(),
				configureStrategyKey);
		}
		
		Dialog.applyDialogFont(parent);
		parent.layout(true);
	}

	@Override
	protected final IPreferenceStore doGetPreferenceStore() {
		// Reads and writes the Junos UI plugin's preference store instead of the page's default
		// store.
		return JunosUi.getDefault().getPreferenceStore();
	}

	/**
	 * Nothing to set up here, because doGetPreferenceStore supplies the store.
	 */
	public final void init(IWorkbench workbench) {}
	
	private static String getHelpId() {
		return "com.ralletix.junos.ui.junos_preferences";
	}		
}
