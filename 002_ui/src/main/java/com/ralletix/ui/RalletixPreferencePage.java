/*
 * Shows and stores the two settings shared by the configuration editors. init points the page at
 * the framework's preference store, which sets the defaults of 5 and true when the store is first
 * made. createFieldEditors then binds one field editor to each preference key.
 */
package com.ralletix.ui;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * The preference page of the configuration editor framework: the settings that all platforms'
 * editors share.
 */
public class RalletixPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

    /** The id the page is registered under. */
    public static final String PAGE_ID = "com.ralletix.ui.preferences";

    /**
     * Creates the page.
     */
    public RalletixPreferencePage() {
        super(GRID);
        setDescription("Settings shared by the configuration editors");
    }

    @Override
    public void init(IWorkbench workbench) {
        // The field editors read and save their values through this store, so the page and the
        // editors share RalletixUi's single store.
        setPreferenceStore(RalletixUi.getDefault().getPreferenceStore());
    }

    @Override
    protected void createFieldEditors() {
        final IntegerFieldEditor moreLimit = new IntegerFieldEditor(RalletixUi.COMMAND_REPEATS_MORE_LIMIT,
            "Repeated commands shown before \"more\":", getFieldEditorParent());
        // A value outside 1 to 1000, such as 0, marks the field invalid, so the page cannot be
        // applied.
        moreLimit.setValidRange(1, 1000);
        addField(moreLimit);
        addField(new BooleanFieldEditor(RalletixUi.INDEXING_ENABLED,
            "Add saved configurations to the search index", getFieldEditorParent()));
    }
}
