package com.ralletix.ui;

import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.texteditor.IDocumentProvider;

/**
 * The edited configuration a job saves from and retrieves into: the edit input and the document
 * its editor's provider holds for it.
 */
public class ConfigurationInput {

    private final AbstractConfigEditor editInput;
    private final IDocumentProvider documentProvider;

    /**
     * Creates the input.
     *
     * @param editInput
     *     the edit input.
     * @param documentProvider
     *     the provider of the editor that shows it.
     */
    public ConfigurationInput(AbstractConfigEditor editInput, IDocumentProvider documentProvider) {
        // The edit input is required, so a missing one fails on creation rather than when the
        // document is looked up.
        if (editInput == null) {
            throw new NullPointerException(getClass().getSimpleName() + ": missing editInput");
        }
        this.editInput = editInput;
        this.documentProvider = documentProvider;
    }

    /**
     * Returns the edit input.
     *
     * @return the edit input.
     */
    public AbstractConfigEditor getEditInput() {
        return editInput;
    }

    /**
     * Returns the document of the edited configuration.
     *
     * @return the document, or {@code null} if no provider holds one.
     */
    public IDocument getDocument() {
        // Without a provider there is no document; with one, the result is whatever the provider
        // holds for the input, which may be null.
        return (documentProvider != null) ? documentProvider.getDocument(editInput) : null;
    }
}
