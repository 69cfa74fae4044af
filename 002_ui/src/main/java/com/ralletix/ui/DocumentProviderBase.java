package com.ralletix.ui;

import com.ralletix.junos.ui.ConfigurationDocument;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.ui.texteditor.AbstractDocumentProvider;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * Provides parsing documents for edit inputs: the subclass builds the document of an input, and
 * this base connects it to editors with the document's own annotation model, marks the problems
 * of a workspace file, saves the text of a file input and disposes documents no longer edited.
 */
public abstract class DocumentProviderBase extends AbstractDocumentProvider implements BaseDocumentProvider {

    /** The plug-in reported in the status of failures. */
    private static final String PLUGIN_ID = "com.ralletix.ui";

    /**
     * Creates the document of an input.
     *
     * @param input
     *     the edit input.
     * @param reload
     *     {@code true} if the input's configuration holder already holds the parse of its
     *     content, which the document then takes over.
     * @param monitor
     *     the progress monitor, or {@code null}.
     * @return the document, or {@code null} if the input has no configuration to show.
     */
    protected abstract ParsingDocument createDocument(EditorInput input, boolean reload, IProgressMonitor monitor);

    /**
     * A failure of open propagates as it is here, while createDocument(Object) turns it into a
     * CoreException.
     */
    @Override
    public IDocument loadDocument(EditorInput input, IProgressMonitor monitor) {
        // An input that loads its configuration itself is opened first, so there is a
        // configuration to build the document from.
        if (input instanceof AbstractConfigEditor) {
            ((AbstractConfigEditor) input).open(monitor, null);
        }
        // Passing false makes the document parse the content anew instead of taking over a parse
        // the holder already has.
        final ParsingDocument document = createDocument(input, false, monitor);
        markProblems(input, document);
        return document;
    }

    @Override
    protected ElementInfo createElementInfo(Object element) throws CoreException {
        // An element without a document gets no element info.
        final IDocument document = createDocument(element);
        if (document == null) {
            return null;
        }
        // The model is the document's own annotation model, so the editor and the document share
        // one model.
        return new ElementInfo(document, annotationModelOf(document));
    }

    @Override
    protected IDocument createDocument(Object element) throws CoreException {
        // Only an EditorInput has a document; any other element gets null.
        if (!(element instanceof EditorInput)) {
            return null;
        }
        final EditorInput input = (EditorInput) element;
        if (input instanceof AbstractConfigEditor) {
            openInput((AbstractConfigEditor) input);
        }
        final ParsingDocument document = createDocument(input, false, getProgressMonitor());
        markProblems(input, document);
        return document;
    }

    /**
     * Opens the configuration of an input, turning a failure into the status the editor shows.
     */
    private void openInput(AbstractConfigEditor input) throws CoreException {
        try {
            input.open(getProgressMonitor(), null);
        } catch (RuntimeException ex) {
            final IStatus status = input.getOpenStatus();
            // The input's own error status is kept when it has one, so the editor shows that
            // message; otherwise a generic error wraps the exception. Only a RuntimeException is
            // caught.
            throw new CoreException((status != null && status.getSeverity() == IStatus.ERROR) ? status
                : new Status(IStatus.ERROR, PLUGIN_ID, String.format("Failed to open %s", input.getName()), ex));
        }
    }

    /**
     * An input is read-only while its configuration is a document that may only be looked at, such
     * as the cached copy of a device's configuration shown when the device cannot be reached, or
     * while it is a router's configuration other than the candidate, such as its active
     * configuration or a commit of its history.
     */
    @Override
    public boolean isReadOnly(Object element) {
        if (element instanceof AbstractConfigEditor) {
            final AbstractConfigEditor input = (AbstractConfigEditor) element;
            final com.ralletix.core.ConfigurationHolder holder = input.getConfigurationHolder();
            // A null configuration type stands for the candidate, so a router input of any other
            // type is read-only, whatever its holder. Any input is read-only when its holder is
            // not a SourceDocument or is a read-only one.
            return (input.hasRouter() && input.getConfigurationType() != null)
                    || !(holder instanceof com.ralletix.core.SourceDocument)
                    || ((com.ralletix.core.SourceDocument) holder).isReadOnly();
        }
        return super.isReadOnly(element);
    }

    @Override
    public boolean isModifiable(Object element) {
        // Modifiable is exactly not read-only, so the two answers never disagree.
        return !isReadOnly(element);
    }

    @Override
    protected IAnnotationModel createAnnotationModel(Object element) throws CoreException {
        // A parsing document carries its own annotation model; that of the element's connected
        // document is the model of the element.
        final ElementInfo info = getElementInfo(element);
        // An element without element info gets no model.
        return (info != null) ? annotationModelOf(info.fDocument) : null;
    }

    /**
     * Records that the element's document holds what its configuration holds, as after a commit
     * or a save to the router: the document is no longer dirty.
     */
    public void markSaved(Object element) {
        final ElementInfo info = getElementInfo(element);
        // Only a dirty document is changed; a clean one fires nothing.
        if (info != null && info.fCanBeSaved) {
            info.fCanBeSaved = false;
            // The next change makes it dirty again.
            addUnchangedElementListeners(element, info);
            fireElementDirtyStateChanged(element, false);
        }
    }

    @Override
    protected void doSaveDocument(IProgressMonitor monitor, Object element, IDocument document, boolean overwrite)
        throws CoreException {
        final IFile file = (element instanceof EditorInput) ? ((EditorInput) element).getFile() : null;
        // The document must be a ConfigurationDocument for saveOffline; any other input without a
        // file falls through to the error below.
        if (file == null && element instanceof AbstractConfigEditor && document instanceof ConfigurationDocument) {
            // A configuration without a workspace file, such as a router's candidate, is saved by
            // its input: as the router's local edits, or into the file it was read from.
            ((AbstractConfigEditor) element).saveOffline((ConfigurationDocument) document, monitor, false);
            return;
        }
        if (file == null) {
            throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID,
                String.format("No local copy to save the configuration to: %s", element)));
        }
        // Written as UTF-8, the charset ConfigurationElement reads files with.
        final ByteArrayInputStream contents =
            new ByteArrayInputStream(document.get().getBytes(StandardCharsets.UTF_8));
        // Both file calls are given a monitor that is never null.
        final IProgressMonitor m = (monitor != null) ? monitor : new NullProgressMonitor();
        if (file.exists()) {
            // The third argument keeps the replaced contents in the local history, where earlier
            // states for comparison come from.
            file.setContents(contents, overwrite, true, m);
        } else {
            file.create(contents, true, m);
        }
        // Markers are refreshed only after the write, so they describe the saved content.
        if (document instanceof ParsingDocument) {
            ((ParsingDocument) document).updateMarkers(file);
        }
    }

    @Override
    protected IRunnableContext getOperationRunner(IProgressMonitor monitor) {
        // Operations run in the caller's thread, under the monitor they are given.
        return null;
    }

    @Override
    protected void disposeElementInfo(Object element, ElementInfo info) {
        // The parsing document is disposed before the base class drops the element info.
        if (info.fDocument instanceof ParsingDocument) {
            ((ParsingDocument) info.fDocument).dispose();
        }
        super.disposeElementInfo(element, info);
    }

    private static IAnnotationModel annotationModelOf(IDocument document) {
        return (document instanceof ParsingDocument) ? ((ParsingDocument) document).getAnnotationModel() : null;
    }

    /**
     * Marks the problems of a new document on the workspace file of its input.
     */
    private static void markProblems(EditorInput input, ParsingDocument document) {
        final IFile file = input.getFile();
        // Only an existing workspace file gets markers; other inputs, and missing documents, are
        // skipped.
        if (document == null || file == null || !file.exists()) {
            return;
        }
        try {
            document.updateMarkers(file);
        } catch (CoreException ex) {
            // A marker failure is logged rather than thrown, so the document still opens.
            document.getLogger().warn("Failed to mark the problems of {}", file, ex);
        }
    }
}
