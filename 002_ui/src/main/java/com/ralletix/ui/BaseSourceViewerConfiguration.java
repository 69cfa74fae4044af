package com.ralletix.ui;

import com.ralletix.core.DocumentModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.quickassist.IQuickAssistAssistant;
import org.eclipse.jface.text.quickassist.IQuickAssistInvocationContext;
import org.eclipse.jface.text.quickassist.IQuickAssistProcessor;
import org.eclipse.jface.text.quickassist.QuickAssistAssistant;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.ui.editors.text.TextSourceViewerConfiguration;

/**
 * The viewer configuration of configuration editors. It knows the router and the content type
 * of the edited configuration, keeps the document models its subclass registers, and offers the
 * fixes of its annotation handlers as quick assists on the problems of parsing documents.
 */
public class BaseSourceViewerConfiguration extends TextSourceViewerConfiguration implements CompareContentProvider {

    /** The document models registered, told of the router and disposed with this configuration. */
    private final List<DocumentModel> models = new ArrayList<DocumentModel>();

    /**
     * This is null for a file or offline configuration.
     */
    private RouterHandle routerHandle;

    private String contentType;

    /**
     * Creates the configuration.
     *
     * @param preferences
     *     the preference store of the editor.
     */
    public BaseSourceViewerConfiguration(IPreferenceStore preferences) {
        super(preferences);
    }

    /**
     * Returns the handlers that fix the annotations of the documents; the base has none of its
     * own, subclasses add those of their language.
     *
     * @return the handlers.
     */
    public Collection<AnnotationHandler> getAnnotationHandlers() {
        // A new empty list is returned on each call.
        return new ArrayList<AnnotationHandler>();
    }

    /**
     * Returns the quick assistant, which offers the fixes of the annotation handlers for the node
     * at the caret of a parsing document.
     */
    @Override
    public IQuickAssistAssistant getQuickAssistAssistant(ISourceViewer sourceViewer) {
        // The handlers are collected once, when the assistant is created. Handlers that a later
        // call would return are not used by this assistant.
        final Collection<AnnotationHandler> handlers = getAnnotationHandlers();
        final QuickAssistAssistant assistant = new QuickAssistAssistant();
        assistant.setQuickAssistProcessor(new IQuickAssistProcessor() {

            @Override
            public String getErrorMessage() {
                // No error message is ever reported.
                return null;
            }

            @Override
            public boolean canFix(Annotation annotation) {
                // An annotation can be fixed if any handler can fix it.
                for (AnnotationHandler handler : handlers) {
                    if (handler.canFix(annotation)) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public boolean canAssist(IQuickAssistInvocationContext invocationContext) {
                return invocationContext.getSourceViewer().getDocument() instanceof ParsingDocument;
            }

            @Override
            public ICompletionProposal[] computeQuickAssistProposals(IQuickAssistInvocationContext invocationContext) {
                final IDocument document = invocationContext.getSourceViewer().getDocument();
                final List<ICompletionProposal> fixes = new ArrayList<ICompletionProposal>();
                // A document that is not a parsing document gets no proposals.
                if (document instanceof ParsingDocument) {
                    for (AnnotationHandler handler : handlers) {
                        // Every handler's fixes for the node at the caret are added, in handler
                        // order, with no check for duplicates.
                        fixes.addAll(handler.getFixes((ParsingDocument) document, invocationContext.getOffset()));
                    }
                }
                return fixes.toArray(new ICompletionProposal[fixes.size()]);
            }
        });
        // This is the same creator that shows the editor's hovers; it shows the proposals'
        // details.
        assistant.setInformationControlCreator(getInformationControlCreator(sourceViewer));
        return assistant;
    }

    /**
     * Registers a document model that this configuration works with; it is disposed with the
     * configuration.
     *
     * @param model
     *     the model.
     */
    protected void registerModel(DocumentModel model) {
        // There is no check for duplicates, so a model registered twice is disposed twice.
        models.add(model);
    }

    /**
     * Sets the router the edited configuration belongs to.
     *
     * @param input
     *     the router, or {@code null} for a file or offline configuration.
     */
    public void setInput(RouterHandle input) {
        this.routerHandle = input;
    }

    /**
     * Returns whether the edited configuration belongs to a router.
     *
     * @return {@code true} if it does.
     */
    protected boolean hasRouterHandle() {
        return routerHandle != null;
    }

    /**
     * Returns the router the edited configuration belongs to.
     *
     * @return the router, or {@code null} if there is none.
     */
    protected RouterHandle getRouterHandle() {
        return routerHandle;
    }

    /**
     * Sets the content type of the edited configuration.
     *
     * @param contentType
     *     the content type.
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Returns the content type of the edited configuration.
     *
     * @return the content type, or {@code null} if none was set.
     */
    protected String getContentType() {
        return contentType;
    }

    /**
     * Disposes the registered document models.
     */
    public void dispose() {
        for (DocumentModel model : models) {
            model.dispose();
        }
        // Clearing the list keeps a second dispose from disposing the models again. The content
        // type is kept.
        models.clear();
        routerHandle = null;
    }
}
