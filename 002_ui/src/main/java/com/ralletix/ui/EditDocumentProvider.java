package com.ralletix.ui;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.texteditor.IDocumentProvider;

/**
 * A document provider that also loads the document of an edit input outside any editor, for
 * jobs, comparisons and quick diff references.
 */
public interface EditDocumentProvider extends IDocumentProvider {

    /**
     * Opens the configuration of an input and returns a document of it that no editor is
     * connected to.
     *
     * @param input
     *     the edit input.
     * @param monitor
     *     the progress monitor, or {@code null}.
     * @return the document, or {@code null} if the input has no configuration to show.
     */
    IDocument loadDocument(EditorInput input, IProgressMonitor monitor);
}
