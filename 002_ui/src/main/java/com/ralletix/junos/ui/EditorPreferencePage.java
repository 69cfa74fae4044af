/*
 * Preference page for the Junos text editor. Its check boxes sit in an "Auto complete" group and
 * an "Auto insert" group, and a "Paste and create" group holds one name field per key in
 * PasteTemplates.templates. Each field editor writes a key in the Junos UI plugin's store and gets
 * a help context from HelpSupport, made of this page's help id and a per-field key. After a
 * successful OK, the plugin's paste-and-create setup runs again so changed names take effect. A
 * link at the bottom opens the general Ralletix preference page.
 */
package com.ralletix.junos.ui;

import com.ralletix.junos.core.PasteTemplates;
import com.ralletix.ui.HelpSupport;

import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * Preferences for the JUNOS text editor and menu
 */
public class EditorPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	/**
	 * The ID other code uses to open this page, as plugin.xml registers it.
	 */
	public static final String PAGE_ID = "com.ralletix.junos.ui.editor_preferences";
	
	/**
	 * Help keys, passed to HelpSupport together with the page help id. They are separate from the
	 * preference names the editors store.
	 */
	private static String autoCompleteKey = "autoComplete";
	private static String autoAssistKey               = "autoAssist";
	private static String newSectionCompletionKey      = "newSectionCompletion";
	private static String autoSemiColonKey            = "autoSemiColon";
	private static String autoClosingBraceKey         = "autoClosingBrace";
	private static String autoAnnotationCloseKey      = "autoAnnotationClose";

	public EditorPreferencePage() {
		// FLAT style keeps the base class from realigning the editors into a shared grid, so the
		// groups laid out in createFieldEditors stay as built.
		super(FLAT);
	}

	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);
		IWorkbench workbench = PlatformUI.getWorkbench();
		final IWorkbenchHelpSystem helpSystem = workbench.getHelpSystem();
		helpSystem.setHelp(getControl(), getHelpId());
	}

	/**
	 * Create our page elements
	 */
	@Override
	protected void createFieldEditors() {
		Composite c = getFieldEditorParent();
		// A single column stacks the groups vertically.
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		c.setLayout(layout);

		// add "auto completion" group
		Group autoComplete = new Group(c, SWT.NONE);
		autoComplete.setText("Auto complete");
		autoComplete.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		// "auto complete" check box
		{
			// "AutoComplete" must match the key JunosPreferenceInitializer defaults to true. The &
			// marks the mnemonic letter.
			BooleanFieldEditor editor = new BooleanFieldEditor("AutoComplete",
					"Auto &complete enabled", autoComplete);
			addField(editor);
			HelpSupport.setHelp(editor.getDescriptionControl(autoComplete),
				getHelpId(),
				autoCompleteKey);
		}
		
		// "auto assist" check box
		{
			BooleanFieldEditor editor = new BooleanFieldEditor("AutoAssist",
					"Auto &assist enabled", autoComplete);
			addField(editor);
			HelpSupport.setHelp(editor.getDescriptionControl(autoComplete),
				getHelpId(),
				autoAssistKey);
		}
		
		// "new section completion" check box
		{
			BooleanFieldEditor editor = new BooleanFieldEditor("NewSectionCompletion",
					"Create &new sections", autoComplete);
			addField(editor);
			HelpSupport.setHelp(editor.getDescriptionControl(autoComplete),
				getHelpId(),
				newSectionCompletionKey);
		}
		
		// Lays out the group again now that its three check boxes exist.
		autoComplete.layout(true);
		
		// add "auto insert" group
		Group autoInsert = new Group(c, SWT.NONE);
		autoInsert.setText("Auto insert");
		autoInsert.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		
		// "auto semi-colon" check box
		{
			BooleanFieldEditor editor = new BooleanFieldEditor(
				"AutoSemiColon", "&Semi-colon at end of line", autoInsert);
			addField(editor);
			HelpSupport.setHelp(editor.getDescriptionControl(autoInsert),
				getHelpId(),
				autoSemiColonKey);
		}
		
		// "insert closing brace" check box
		{
			BooleanFieldEditor editor = new BooleanFieldEditor(
				"AutoClosingBrace", "Closing &brace", autoInsert);
			addField(editor);
			HelpSupport.setHelp(editor.getDescriptionControl(autoInsert),
				getHelpId(),
				autoClosingBraceKey);
		}
		autoInsert.layout(true);
		
		// close annotations
		{
			// Placed in the Auto insert group, next to the semi-colon and brace options.
			BooleanFieldEditor editor = new BooleanFieldEditor(
				"AutoAnnotationClose", "Close &annotation", autoInsert);
			addField(editor);
			HelpSupport.setHelp(editor.getDescriptionControl(autoInsert),
				getHelpId(),
				autoAnnotationCloseKey);
		}
		autoInsert.layout(true);
		
		// add "paste and create" group
		new Label(c, SWT.NONE);
		Group pasteAndCreate = new Group(c, SWT.NONE);
		pasteAndCreate.setText("&Paste and create");
		pasteAndCreate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		// "add templates" name fields
		for (String k : (Set<String>) (Set) PasteTemplates.templates.keySet()) {
			String key = "PasteAndCreate-" + k;
			StringFieldEditor editor =
				new StringFieldEditor(key, String.format("Name for new %s", k), pasteAndCreate);
			addField(editor);
			HelpSupport.setHelp(editor.getTextControl(pasteAndCreate),
				getHelpId(),
				key);
		}

		// add hyperlink at bottom of page, leading to the parent preference page
		new Label(c, SWT.NONE);
		
		Link morePreferencesLink = new Link(c, SWT.NONE);
		morePreferencesLink.setText("More editor preferences can be found <a>here</a>");
		GridData gd = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		// A width hint of 200 pixels sets the link's preferred width, so the length of its text
		// does not set the width of the page.
		gd.widthHint = 200;
		morePreferencesLink.setLayoutData(gd);
		// The listener opens the general Ralletix preference page in a new preference dialog.
		morePreferencesLink.addSelectionListener(new LinkSelectionListener(this, morePreferencesLink));
		
		c.layout(true);
		Dialog.applyDialogFont(c);
	}

	@Override
	protected IPreferenceStore doGetPreferenceStore() {
		return JunosUi.getDefault().getPreferenceStore();
	}

	public void init(IWorkbench workbench) {}
	
	/**
	 * Recreate our paste templates
	 */
	@Override
	public boolean performOk() {
		// The base class stores the field values first; the paste-and-create templates are rebuilt
		// only when it reports success, so they read the new names.
		boolean ok = super.performOk();
		if (ok) {
			JunosUi.getDefault().setupPasteAndCreates();
		}
		return ok;
	}
	
	private static String getHelpId() {
		// The same string as PAGE_ID.
		return "com.ralletix.junos.ui.editor_preferences";
	}
}
