package com.ralletix.ui;

import com.ralletix.core.Commit;
import com.ralletix.core.ConfigurationModel;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.texteditor.IDocumentProvider;

/**
 * An edit input as a point of a comparison: its configuration is the parse of its document as the
 * document provider gives it, which for the input of an open editor is the editor's text as it is
 * now, unsaved edits included. A commit of the router's history is placed by its sequence number;
 * any other configuration is current.
 */
public class EditInputReference implements EditorReference {

    private final IDocumentProvider provider;
    private final AbstractConfigEditor input;
    private final Commit commit;
    private final String label;
    private ConfigurationModel model;

    /**
     * Creates the reference.
     *
     * @param provider
     *     the provider that reads the input's document, such as that of the editor showing it.
     * @param input
     *     the edit input.
     * @param commit
     *     the commit of the history the input shows, or {@code null}.
     * @param label
     *     the label the configuration is shown under.
     */
    public EditInputReference(IDocumentProvider provider, AbstractConfigEditor input, Commit commit, String label) {
        this.provider = provider;
        this.input = input;
        this.commit = commit;
        this.label = label;
    }

    @Override
    public AbstractConfigEditor getEditor() {
        return input;
    }

    @Override
    public Position getPosition() {
        // A commit is placed at its negated sequence number: commit 3 is at -3. Any other input is
        // CURRENT.
        return (commit != null) ? new Position(-commit.getSequenceNumber()) : Position.CURRENT;
    }

    @Override
    public Object getSource() {
        return input.getConfigurationSource();
    }

    @Override
    public Commit getCommit() {
        return commit;
    }

    @Override
    public JobSource getJobSource() {
        return input.getJobSource();
    }

    @Override
    public String getLabel() {
        return label;
    }

    /**
     * Returns the configuration, reading the input's document the first time.
     *
     * @throws IllegalStateException
     *     if the document cannot be read.
     */
    @Override
    public synchronized ConfigurationModel getModel() {
        // Once read, the model is kept, and later edits are not seen. A null model is not kept, so
        // the next call reads again.
        if (model == null) {
            try {
                // Paired with disconnect in the finally block, so the provider's connection count
                // ends where it began; an editor's document stays with the editor.
                provider.connect(input);
                try {
                    final IDocument document = provider.getDocument(input);
                    model = (document instanceof ParsingDocument)
                        ? (ConfigurationModel) ((ParsingDocument) document).getParseResult() : null;
                } finally {
                    provider.disconnect(input);
                }
            } catch (CoreException e) {
                // Thrown unchecked, naming the label of the configuration that failed.
                throw new IllegalStateException(String.format("Failed to read %s", label), e);
            }
        }
        return model;
    }
}
