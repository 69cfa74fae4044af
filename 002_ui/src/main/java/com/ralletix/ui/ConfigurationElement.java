package com.ralletix.ui;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFileState;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.texteditor.IDocumentProvider;

/**
 * A configuration that can be compared: an edit input read through a document provider, a
 * configuration file, or an earlier state of a file from its local history.
 */
public class ConfigurationElement {

    /**
     * An element takes one of three shapes: a provider with an input whose file comes from the
     * input, a file alone, or a file with a state from its local history.
     */
    private final IDocumentProvider provider;
    private final AbstractConfigEditor input;
    private final IFile file;
    private final IFileState state;

    /**
     * Creates the element of an edit input.
     *
     * @param provider
     *     the provider that reads the input's document, or {@code null} to read it through the
     *     editor that has it open.
     * @param input
     *     the edit input.
     */
    public ConfigurationElement(IDocumentProvider provider, AbstractConfigEditor input) {
        // The file is taken from the input, so findEditor also matches an editor that has the same
        // file open under another input.
        this(provider, input, (input != null) ? input.getFile() : null, null);
    }

    /**
     * Creates the element of a configuration file.
     *
     * @param file
     *     the file.
     */
    public ConfigurationElement(IFile file) {
        this(null, null, file, null);
    }

    /**
     * Creates the element of an earlier state of a configuration file.
     *
     * @param file
     *     the file.
     * @param state
     *     the state from the file's local history.
     */
    public ConfigurationElement(IFile file, IFileState state) {
        this(null, null, file, state);
    }

    private ConfigurationElement(IDocumentProvider provider, AbstractConfigEditor input, IFile file,
        IFileState state) {
        this.provider = provider;
        this.input = input;
        this.file = file;
        this.state = state;
    }

    /**
     * Returns the name of the configuration.
     *
     * @return the name.
     */
    public String getName() {
        if (state != null) {
            // The state's modification time is shown as date then time; %<tT reuses the same
            // argument as %tF.
            return String.format("%s (%tF %<tT)", file.getName(), state.getModificationTime());
        }
        if (input != null) {
            return input.getDescription();
        }
        // With neither input nor file the name is empty.
        return (file != null) ? file.getName() : "";
    }

    /**
     * Returns the file of the configuration.
     *
     * @return the file, or {@code null} if it is not kept in the workspace.
     */
    public IFile getFile() {
        return file;
    }

    /**
     * Returns the edit input of the configuration.
     *
     * @return the edit input, or {@code null} for a file.
     */
    public AbstractConfigEditor getEditInput() {
        return input;
    }

    /**
     * Returns the router the configuration belongs to.
     *
     * @return the router, or {@code null} if it belongs to none.
     */
    public RouterElement getRouter() {
        if (input != null && input.getRouterElement() != null) {
            return input.getRouterElement();
        }
        // A router given by the input comes first; otherwise only a file that exists is looked up.
        return (file != null && file.exists()) ? ProjectModelLocator.getInstance().getRouter(file) : null;
    }

    /**
     * Returns whether the configuration belongs to a router.
     *
     * @return {@code true} if it does.
     */
    public boolean hasRouter() {
        return getRouter() != null;
    }

    /**
     * Returns whether the configuration is an earlier state, which cannot be changed and has no
     * router configuration of its own to be compared with.
     *
     * @return {@code true} for an earlier state.
     */
    public boolean isProtected() {
        return state != null;
    }

    /**
     * Returns whether an editor of the active workbench page has the configuration open.
     *
     * @return {@code true} if one has.
     */
    public boolean isOpenInEditor() {
        return findEditor() != null;
    }

    /**
     * Finds the editor of the active workbench page that has the configuration open.
     *
     * @return the editor, or {@code null} if none has.
     */
    public AbstractConfigurationEditor findEditor() {
        // An earlier state is never matched to an editor, even one that has its file open.
        if (state != null) {
            return null;
        }
        final IWorkbenchPage page = RalletixUi.getActiveWorkbenchPage();
        if (page == null) {
            return null;
        }
        for (IEditorReference reference : page.getEditorReferences()) {
            // Passing false does not restore an editor that is not yet restored, so such an editor
            // is never found here.
            final IEditorPart part = reference.getEditor(false);
            if (part instanceof AbstractConfigurationEditor) {
                final ConfigurationEditInput open = ((AbstractConfigurationEditor) part).getEditInput();
                if (open == null) {
                    continue;
                }
                // Matches the very same input object, or another input on the same workspace file.
                if (open == input || (file != null && file.equals(open.getFile()))) {
                    return (AbstractConfigurationEditor) part;
                }
            }
        }
        return null;
    }

    /**
     * Reads the text of the configuration: through the element's document provider, the editor
     * that has it open, from its file, or by opening its input.
     *
     * @param monitor
     *     the progress monitor.
     * @return the text.
     * @throws CoreException
     *     if the configuration cannot be read.
     */
    public String getText(IProgressMonitor monitor) throws CoreException {
        if (state != null) {
            return read(state.getContents());
        }
        // Connect and disconnect are paired so the provider's connections end as they began; the
        // document is read while connected.
        if (provider != null && input != null) {
            provider.connect(input);
            try {
                return provider.getDocument(input).get();
            } finally {
                provider.disconnect(input);
            }
        }
        final AbstractConfigurationEditor editor = findEditor();
        if (editor != null) {
            // The open editor's document holds unsaved edits, so it is read before the file on
            // disk.
            final IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
            if (document != null) {
                return document.get();
            }
        }
        if (file != null && file.exists()) {
            // Passing true reads the file even when it is out of sync with the file system.
            return read(file.getContents(true));
        }
        if (input != null) {
            // An input no editor shows, such as the router's active configuration, is opened for
            // the read.
            input.open(monitor, null);
            final com.ralletix.core.ConfigurationHolder holder = input.getConfigurationHolder();
            if (holder instanceof com.ralletix.core.Document) {
                return ((com.ralletix.core.Document) holder).getText();
            }
        }
        // Reached with no state, no provider and input pair, no open editor, no existing file, and
        // no input whose holder is a Document.
        throw new IllegalStateException(String.format("No way to read the configuration %s", getName()));
    }

    private static String read(InputStream contents) throws CoreException {
        // The stream is closed whether or not the read succeeds; the bytes are decoded as UTF-8.
        try (InputStream in = contents) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Failed to read a configuration", e);
        }
    }

    @Override
    public String toString() {
        return getName();
    }
}
