package com.ralletix.ui;

import java.util.ResourceBundle;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;

/**
 * Formats the configuration at the selection, or the whole configuration when nothing is
 * selected.
 */
public abstract class FormatAction extends AbstractAnnotationAction {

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
    protected FormatAction(ResourceBundle bundle, String prefix, FormatOptions editor) {
        super(bundle, prefix, editor);
    }

    /**
     * Formats a range of the configuration.
     *
     * @return the range to select afterwards, or {@code null} to leave the selection.
     */
    protected abstract ITextSelection formatDocument(IDocument document, int offset, int range);

    /**
     * Offset is ignored when the length is zero, so a caret anywhere formats the whole document; a
     * non-empty selection is passed through with its own offset and length.
     */
    @Override
    protected ITextSelection changeConfiguration(IDocument document, int offset, int length) {
        // An empty selection formats the whole configuration.
        if (length == 0) {
            return formatDocument(document, 0, document.getLength());
        }
        return formatDocument(document, offset, length);
    }
}
