package com.ralletix.ui;

import java.util.ResourceBundle;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Compares a configuration with the configuration of the active editor.
 */
public class CompareToEditorAction extends CompareAction {

    /**
     * Creates the action.
     *
     * @param bundle
     *     the bundle of the action's label, tooltip, image and description.
     * @param prefix
     *     the prefix of the action's keys in the bundle.
     * @param element
     *     the configuration compared.
     * @param page
     *     the page whose active editor holds the other configuration.
     */
    public CompareToEditorAction(ResourceBundle bundle, String prefix, ConfigurationElement element,
        IWorkbenchPage page) {
        super(bundle, prefix, element, page);
        setId("compare-to-editor");
    }

    /**
     * Returns the page's active editor only when it edits a configuration; any other editor, or
     * none, gives null.
     */
    private AbstractConfigurationEditor getActiveEditor() {
        final IEditorPart editor = getPage().getActiveEditor();
        return (editor instanceof AbstractConfigurationEditor) ? (AbstractConfigurationEditor) editor : null;
    }

    @Override
    protected ConfigurationElement createCompareInput() {
        // Reads through the active editor's own document provider, so the text compared is the
        // document that editor holds, unsaved edits included.
        final AbstractConfigurationEditor editor = getActiveEditor();
        final ConfigurationEditInput input = editor.getEditInput();
        return new ConfigurationElement(editor.getDocumentProvider(),
            (input instanceof AbstractConfigEditor) ? (AbstractConfigEditor) input : null);
    }

    @Override
    public boolean isEnabled() {
        final AbstractConfigurationEditor editor = getActiveEditor();
        // Enabled only while the active editor's input is an AbstractConfigEditor, the only kind
        // createCompareInput can give to the element.
        return editor != null && editor.getEditInput() instanceof AbstractConfigEditor && super.isEnabled();
    }
}
