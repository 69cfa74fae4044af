package com.ralletix.ui;

import com.ralletix.core.Edit;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

/**
 * A document that edits keep in step with the configuration parsed from it: besides plain
 * replacements it takes the model's own edits and replacements that spare unchanged text.
 */
public interface EditableDocument extends IDocument {

    /**
     * Replaces a range of the text, touching only the characters that differ, so that positions
     * tracked on the unchanged text, such as those of the parsed nodes, stay where they are.
     *
     * @param offset
     *     the offset of the range.
     * @param length
     *     the length of the range.
     * @param text
     *     the new text of the range.
     * @throws BadLocationException
     *     if the range is not in the document.
     */
    void replaceRange(int offset, int length, String text) throws BadLocationException;

    /**
     * Applies edits computed on the parsed configuration to the text.
     *
     * @param edits
     *     the edits, in any order.
     */
    void applyEdits(Edit[] edits);

    /**
     * Returns the context the document is edited in.
     *
     * @return the document context.
     */
    DocumentContext getOwner();
}
