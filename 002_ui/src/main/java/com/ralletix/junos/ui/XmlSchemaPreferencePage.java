/*
 * Preference page with one check box in a "Troubleshooting" group, controlling whether hover help
 * shows the schema path. The box writes "SchemaPathInInformationControl" in the Junos UI plugin's
 * store, which JunosPreferenceInitializer defaults to false. createControl adds the page's help
 * context after the base class has built the page.
 */
package com.ralletix.junos.ui;

import com.ralletix.ui.HelpSupport;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * Preferences for the XML schema support
 */
public final class XmlSchemaPreferencePage
    extends FieldEditorPreferencePage
    implements IWorkbenchPreferencePage {

    private static String showInInformationControlKey = "showInInformationControl";

    public XmlSchemaPreferencePage() {
        // FLAT style keeps the layout built in createFieldEditors instead of letting the base
        // class adjust a shared grid.
        super(FLAT);
    }

    @Override
    public final void createControl(Composite parent) {
        super.createControl(parent);
        final IWorkbench workbench = PlatformUI.getWorkbench();
        final IWorkbenchHelpSystem helpSystem = workbench.getHelpSystem();
        helpSystem.setHelp(getControl(), getHelpId());
    }

    /**
     * Create our page elements
     */
    @Override
    protected final void createFieldEditors() {
        Composite fieldEditorParent = getFieldEditorParent();
        GridLayout layout = new GridLayout();
        // A single column with no margins, so the group spans the page width.
        layout.numColumns = 1;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        fieldEditorParent.setLayout(layout);

        // add troubleshooting group
        final Group miscGroup = new Group(fieldEditorParent, SWT.NONE);
        miscGroup.setText("Troubleshooting");
        miscGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        // "showInInformationControl" check box
        {
            // The key must match the name JunosPreferenceInitializer defaults. The & makes s the
            // mnemonic.
            final BooleanFieldEditor editor = new BooleanFieldEditor(
                "SchemaPathInInformationControl", "Show &schema path in hover help", miscGroup);
            addField(editor);
            // The check box's label gets its own help entry, keyed by this page's help id plus
            // showInInformationControlKey.
            HelpSupport.setHelp(editor.getDescriptionControl(miscGroup), getHelpId(), showInInformationControlKey);
        }

        // Lay out the group first and then its parent, so the parent sizes itself around the
        // finished group.
        miscGroup.layout(true);

        fieldEditorParent.layout(true);
        Dialog.applyDialogFont(fieldEditorParent);
    }

    @Override
    public final IPreferenceStore getPreferenceStore() {
        // Overrides getPreferenceStore itself instead of doGetPreferenceStore, so every caller,
        // including the field editors, gets the plugin's store on each call.
        return JunosUi.getDefault().getPreferenceStore();
    }

    @Override
    public final void init(IWorkbench workbench) {}

    private static String getHelpId() {
        return "com.ralletix.junos.ui.xml_schema_preferences";
    }
}
