package com.ralletix.ui;

import com.ralletix.core.Severity;

import java.util.ResourceBundle;

import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;

/**
 * An editor action that changes the configuration at the selection, such as annotating,
 * formatting or toggling a statement, and then selects what it changed. Messages about the change
 * go to the editor's status line.
 */
public abstract class AbstractAnnotationAction extends TextEditorAction {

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
    protected AbstractAnnotationAction(ResourceBundle bundle, String prefix, AnnotatedEditor editor) {
        super(bundle, prefix, editor);
    }

    /**
     * Changes the configuration at a range.
     *
     * @param document
     *     the document of the configuration.
     * @param offset
     *     the start of the selection.
     * @param length
     *     the length of the selection.
     * @return the range to select afterwards, or {@code null} to leave the selection.
     */
    protected abstract ITextSelection changeConfiguration(IDocument document, int offset, int length);

    @Override
    public void run() {
        final ITextEditor editor = getTextEditor();
        // The enabled state is checked again here because the editor may have become read-only or
        // lost its document since the last update.
        if (editor == null || !checkEnabled()) {
            return;
        }
        final ISelection selection = editor.getSelectionProvider().getSelection();
        if (!(selection instanceof ITextSelection)) {
            return;
        }
        final ITextSelection textSelection = (ITextSelection) selection;
        // The status line is cleared first, so after the run it shows only what
        // changeConfiguration reported.
        showMessage(Severity.NONE, null);
        final ITextSelection result = changeConfiguration(getDocument(), textSelection.getOffset(),
            textSelection.getLength());
        // A null result leaves the caret and selection where the user had them.
        if (result != null) {
            editor.selectAndReveal(result.getOffset(), result.getLength());
        }
    }

    @Override
    public void update() {
        super.update();
        // The base update decides first and this check can only turn the action off, never back
        // on.
        if (isEnabled()) {
            setEnabled(checkEnabled());
        }
    }

    /**
     * Returns whether the action can change the configuration: the editor shows a document that
     * may be edited.
     *
     * @return {@code true} if it can.
     */
    protected boolean checkEnabled() {
        final ITextEditor editor = getTextEditor();
        return editor != null && editor.isEditable() && getDocument() != null;
    }

    /**
     * Returns the document the editor shows.
     *
     * @return the document, or {@code null} if the editor has none.
     */
    protected IDocument getDocument() {
        final ITextEditor editor = getTextEditor();
        if (editor == null) {
            return null;
        }
        final IDocumentProvider provider = editor.getDocumentProvider();
        // An editor without a document provider yields no document, which in turn disables the
        // action.
        return (provider != null) ? provider.getDocument(editor.getEditorInput()) : null;
    }

    /**
     * Shows a message in the editor's status line: errors as error messages, others as plain
     * messages.
     *
     * @param severity
     *     the severity.
     * @param message
     *     the message, or {@code null} to clear the status line.
     */
    protected void showMessage(Severity severity, String message) {
        final ITextEditor editor = getTextEditor();
        final IEditorSite site = (editor != null) ? editor.getEditorSite() : null;
        if (site == null) {
            return;
        }
        final IStatusLineManager statusLine = site.getActionBars().getStatusLineManager();
        // In the status line an error message hides the plain message, so an error is set on its
        // own.
        if (severity == Severity.ERROR) {
            statusLine.setErrorMessage(message);
        } else {
            // The earlier error is cleared first, or it would keep hiding the plain message set
            // next.
            statusLine.setErrorMessage(null);
            statusLine.setMessage(message);
        }
    }

    /**
     * Shows a message in the editor's status line, as {@link #showMessage(Severity, String)}.
     */
    protected void showStatus(Severity severity, String message) {
        showMessage(severity, message);
    }
}
