package com.ralletix.ui;

import java.util.ResourceBundle;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;

/**
 * An action of a configuration editor that changes the statements at the selection.
 */
public abstract class ConfigurationTextAction extends AbstractAnnotationAction {

    /**
     * Creates the action.
     *
     * @param bundle
     *     the bundle of the action's label, tooltip, image and description.
     * @param prefix
     *     the prefix of the action's keys in the bundle.
     * @param editor
     *     the editor.
     */
    protected ConfigurationTextAction(ResourceBundle bundle, String prefix, AbstractConfigurationEditor editor) {
        super(bundle, prefix, editor);
    }

    /**
     * Changes the statements at a range.
     *
     * @return the range to select afterwards, or {@code null} to leave the selection.
     */
    protected abstract ITextSelection changeStatements(IDocument document, int offset, int length);

    /**
     * Every change this action makes goes to changeStatements with the same document, offset and
     * length.
     */
    @Override
    protected ITextSelection changeConfiguration(IDocument document, int offset, int length) {
        return changeStatements(document, offset, length);
    }

    /**
     * Returns the editor of the action.
     *
     * @return the editor.
     */
    protected AbstractConfigurationEditor getConfigurationEditor() {
        // The cast relies on the text editor being the AbstractConfigurationEditor the constructor
        // was given.
        return (AbstractConfigurationEditor) getTextEditor();
    }
}
