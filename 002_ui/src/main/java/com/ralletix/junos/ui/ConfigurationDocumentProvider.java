/*
 * Builds the document an editor shows for a Junos configuration. createDocument accepts only a
 * JunosConfigEditor that holds a configuration and returns null for anything else. It passes that
 * holder, its schema and the file's workspace path to a new ConfigurationDocument, which reuses
 * the holder's parsed configuration on reload and parses it again otherwise.
 */
package com.ralletix.junos.ui;

import com.ralletix.ui.DocumentProviderBase;
import com.ralletix.ui.EditorInput;
import com.ralletix.ui.ParsingDocument;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public final class ConfigurationDocumentProvider extends DocumentProviderBase
{
    /**
     * Creates a {@code ConfigurationDocument} for an {@code EditorInput}.
     * 
     * @param input
     * @param reload
     * @param monitor
     * @return a {@code ConfigurationDocument}, or null.
     */
    protected final ParsingDocument createDocument(EditorInput input, boolean reload,
        IProgressMonitor monitor)
    {
        if (!(input instanceof JunosConfigEditor))
        {
            return null;
        }
        final JunosConfigEditor editor = (JunosConfigEditor) input;
        if (editor.getConfiguration() == null)
        {
            return null;
        }

        final ConfigurationDocument document;

        final IFile file = input.getFile();
        IPath inputPath = (file != null) ? file.getFullPath() : null;

        document = new ConfigurationDocument(input.getContext(), input.getName(), inputPath,
            editor.getConfiguration(), editor.getSchema(), reload, monitor);

        // On a fresh load the document has already copied the holder's text into itself, so the
        // input's own content is dropped; on reload the content is left in place.
        if (!reload)
        {
            // Clear the editor input's content.

            editor.setContent(null);
        }
        return document;
    }
}
