package com.ralletix.ui;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IEditorInput;

/**
 * An editor input that a document provider can build a parsing document from: it names the
 * workspace file that holds a local copy of the text and the context the document is edited in.
 */
public interface EditorInput extends IEditorInput {

    /**
     * Returns the workspace file holding the local copy of the configuration.
     *
     * @return the file, or {@code null} if the input has none.
     */
    IFile getFile();

    /**
     * Returns the context the document of this input is edited in.
     *
     * @return the document context.
     */
    DocumentContext getContext();
}
