package com.ralletix.ui;

import com.ralletix.core.Part;

import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * A link to a parameter of the configuration: following it selects the parameter in the editor.
 */
public final class ParameterLink implements Runnable {

    private final Part parameter;

    /**
     * Creates the link.
     *
     * @param parameter
     *     the parameter.
     */
    public ParameterLink(Part parameter) {
        this.parameter = parameter;
    }

    /**
     * Returns the text of the link, the parameter's name.
     *
     * @return the text, with the name between {@code <a>} and {@code </a>}.
     */
    public String getText() {
        // The whole name between the tags is the link text.
        return "<a>" + parameter.getName() + "</a>";
    }

    /**
     * Selects the parameter in the active editor, when that shows the parameter's document.
     */
    @Override
    public void run() {
        final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        final IWorkbenchPage page = (window != null) ? window.getActivePage() : null;
        final IEditorPart editor = (page != null) ? page.getActiveEditor() : null;
        // A parameter without both a start and an end has no place in the text, so there is
        // nothing to select.
        if (!(editor instanceof ITextEditor) || parameter.getStart() == null || parameter.getEnd() == null) {
            return;
        }
        final ITextEditor textEditor = (ITextEditor) editor;
        final IDocument document = textEditor.getDocumentProvider().getDocument(textEditor.getEditorInput());
        // Other kinds of document are left untouched.
        if (document instanceof ParsingDocument) {
            final ParsingDocument parsing = (ParsingDocument) document;
            final int start = parsing.offsetOf(parameter.getStart());
            // The length is the end offset minus the start offset. Both positions are resolved
            // against the text currently in the editor.
            textEditor.selectAndReveal(start, parsing.offsetOf(parameter.getEnd()) - start);
        }
    }
}
