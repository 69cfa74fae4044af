package com.ralletix.ui;

import com.ralletix.core.OfflineNotice;
import com.ralletix.core.OfflineSession;
import com.ralletix.core.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.ListResourceBundle;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.navigator.CommonViewerSiteFactory;
import org.eclipse.ui.navigator.ICommonViewerWorkbenchSite;
import org.eclipse.ui.texteditor.ContentAssistAction;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.eclipse.ui.texteditor.ITextEditorActionDefinitionIds;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.PropertySheetPage;

/**
 * The text editor of configurations. It shows the parsing document of a configuration edit
 * input with the viewer configuration it is given, turns a plain file input into an edit input,
 * tells its viewer configuration which router the input belongs to, holds the editor extensions
 * it is given, and creates the content assist action that the actions of its subclasses join.
 * The alerts its router sends unasked reach the notifications among its extensions, and the
 * status line shows the one opened last.
 */
public abstract class AbstractConfigurationEditor extends TextEditor
    implements EditorPresenter, SourceEditor, AnnotatedEditor, FormatOptions, NotificationContext {

    /** The labels of the actions this editor creates. */
    private static final ListResourceBundle ACTION_LABELS = new ListResourceBundle() {
        // The keys are the action prefix "ContentAssistProposal." followed by label, tooltip and
        // description, which is where the text editor action reads them from.
        @Override
        protected Object[][] getContents() {
            return new Object[][] {
                { "ContentAssistProposal.label", "Content Assist" },
                { "ContentAssistProposal.tooltip", "Content Assist" },
                { "ContentAssistProposal.description", "Content Assist" },
            };
        }
    };

    /** The extensions added to this editor, such as its notifications. */
    private final List<Object> editorExtensions = new ArrayList<Object>();

    /**
     * Refreshes the title when the configuration of the input changes; the input changes once
     * its configuration was saved, committed or read again, so the document is no longer dirty.
     */
    private final Runnable inputChanged = new Runnable() {
        @Override
        public void run() {
            // Change listeners run on background threads, so the title work is posted to the
            // display thread.
            Display.getDefault().asyncExec(() -> {
                // The document is marked saved before the title is refreshed, so the title drops
                // its dirty mark.
                if (getDocumentProvider() instanceof DocumentProviderBase) {
                    ((DocumentProviderBase) getDocumentProvider()).markSaved(getEditorInput());
                }
                firePropertyChange(PROP_TITLE);
            });
        }
    };

    private BaseSourceViewerConfiguration viewerConfiguration;

    /** Hands the alerts of the router to the notifications, once the input has a router. */
    private AlertReader alertReader;

    /**
     * Creates the editor.
     */
    protected AbstractConfigurationEditor() {
        super();
    }

    /**
     * Installs the viewer configuration the editor's viewer is built with; it must be installed
     * before the editor's controls are created.
     *
     * @param configuration
     *     the viewer configuration.
     */
    protected void installViewerConfiguration(BaseSourceViewerConfiguration configuration) {
        this.viewerConfiguration = configuration;
        setSourceViewerConfiguration(configuration);
    }

    /**
     * Returns the viewer configuration installed.
     *
     * @return the viewer configuration, or {@code null} if none was installed.
     */
    protected BaseSourceViewerConfiguration getViewerConfiguration() {
        return viewerConfiguration;
    }

    /**
     * Adds an extension to this editor; the editor hands it out through
     * {@link #getAdapter(Class)} to whoever asks for its type.
     *
     * @param extension
     *     the extension.
     */
    protected void addEditorExtension(Object extension) {
        editorExtensions.add(extension);
    }

    @Override
    public <T> T getAdapter(Class<T> adapter) {
        // Extensions come before the base adapters, and the first one added of a matching type
        // wins.
        for (Object extension : editorExtensions) {
            if (adapter.isInstance(extension)) {
                return adapter.cast(extension);
            }
        }
        if (adapter == IPropertySheetPage.class) {
            // The Properties view describes the part of the configuration at the caret.
            return adapter.cast(new PropertySheetPage() {
                @Override
                public void selectionChanged(IWorkbenchPart part, ISelection selection) {
                    super.selectionChanged(part, toPartSelection(selection));
                }
            });
        }
        return super.getAdapter(adapter);
    }

    /**
     * Returns the node of the parsed configuration at the start of a text selection, as a
     * selection of its own; other selections are returned as they are.
     */
    private ISelection toPartSelection(ISelection selection) {
        final Object document = (getDocumentProvider() != null) ? getDocumentProvider().getDocument(getEditorInput()) : null;
        if (!(selection instanceof ITextSelection) || !(document instanceof ParsingDocument)) {
            return selection;
        }
        final Object node = ((ParsingDocument) document).findNode(((ITextSelection) selection).getOffset(), false);
        // A caret outside any node clears the Properties view rather than showing the text
        // selection.
        return (node != null) ? new StructuredSelection(node) : StructuredSelection.EMPTY;
    }

    /**
     * Creates the edit input for a configuration file that has a project model.
     *
     * @param path
     *     the path of the file.
     * @return the router model of the file.
     * @throws CoreException
     *     if the project model cannot be read.
     */
    protected RouterModel createRouterModel(IPath path) throws CoreException {
        return ProjectModelLocator.getInstance().getRouterModel(path);
    }

    /**
     * Creates the edit input for a configuration file opened as a plain file.
     *
     * @param path
     *     the path of the file.
     * @return the edit input.
     */
    protected ConfigurationEditInput createConfigurationInput(IPath path) {
        try {
            return (ConfigurationEditInput) createRouterModel(path);
        } catch (CoreException ex) {
            throw new IllegalStateException(String.format("Failed to open router from file: %s", path), ex);
        }
    }

    @Override
    protected void doSetInput(IEditorInput input) throws CoreException {
        // The old input's listener is removed first, so an input this editor no longer shows stops
        // refreshing it.
        final IEditorInput previous = super.getEditorInput();
        if (previous instanceof AbstractConfigEditor) {
            ((AbstractConfigEditor) previous).removeChangeListener(inputChanged);
        }
        IEditorInput editInput = input;
        // A configuration file opened as a plain file gets the edit input of its configuration.
        if (input != null && !(input instanceof ConfigurationEditInput)) {
            // An input with no local file path is passed on unchanged.
            final IPath path = pathOf(input);
            if (path != null) {
                editInput = createConfigurationInput(path);
            }
        }
        super.doSetInput(editInput);
        if (editInput instanceof AbstractConfigEditor) {
            ((AbstractConfigEditor) editInput).addChangeListener(inputChanged);
        }
        // File and offline inputs give the viewer configuration no router.
        if (viewerConfiguration != null) {
            viewerConfiguration.setInput(hasRouterHandle() ? getRouterHandle() : null);
        }
        showNotice();
        // The reader is created only once per editor. It gets the alert notifications that are
        // among the extensions at that moment.
        if (alertReader == null && hasRouterHandle()) {
            final List<AlertNotification> notifications = new ArrayList<AlertNotification>();
            for (Object extension : editorExtensions) {
                if (extension instanceof AlertNotification) {
                    notifications.add((AlertNotification) extension);
                }
            }
            alertReader = new AlertReader(this, notifications);
            alertReader.schedule();
        }
    }

    /**
     * Says in the status line that the configuration was read from its local copy, as when the
     * router could not be reached; clears the status line otherwise.
     */
    private void showNotice() {
        final Session session = hasRouterHandle() ? getRouterHandle().getSession() : null;
        String message = null;
        // Each notice replaces the message, so only the last one is shown.
        if (session instanceof OfflineSession) {
            for (OfflineNotice notice : ((OfflineSession) session).getNotices()) {
                message = String.format("%s: %s", notice.getTitle(), notice.getText());
            }
        }
        if (getEditorSite() != null) {
            getEditorSite().getActionBars().getStatusLineManager().setMessage(message);
        }
    }

    @Override
    public Router getRouter() {
        return getRouterHandle();
    }

    /**
     * Shows the text of an alert in the status line, or clears it.
     */
    @Override
    public void setContent(Object content) {
        // Runs of whitespace and BEL characters become single spaces, so a multi-line alert fits
        // the status line. For example, "a\n\x07 b\n" becomes "a b".
        final String text = (content != null) ? content.toString().replaceAll("[\\s\\x07]+", " ").trim() : null;
        Display.getDefault().asyncExec(() -> {
            if (getEditorSite() != null) {
                getEditorSite().getActionBars().getStatusLineManager().setErrorMessage(text);
            }
        });
    }

    private static IPath pathOf(IEditorInput input) {
        if (input instanceof IPathEditorInput) {
            return ((IPathEditorInput) input).getPath();
        }
        // Only file URIs map to a path; other schemes keep their input.
        if (input instanceof IURIEditorInput && "file".equals(((IURIEditorInput) input).getURI().getScheme())) {
            return new Path(((IURIEditorInput) input).getURI().getPath());
        }
        return null;
    }

    /**
     * Returns the edit input of the editor.
     *
     * @return the edit input, or {@code null} if the input is of another kind.
     */
    public ConfigurationEditInput getEditInput() {
        // The input is read from the base editor, as subclasses narrow getEditorInput() to this.
        final IEditorInput input = super.getEditorInput();
        // Any other kind of input yields null, and the router accessors then return null too.
        return (input instanceof ConfigurationEditInput) ? (ConfigurationEditInput) input : null;
    }

    /**
     * Returns the document provider of the editor.
     *
     * @return the document provider.
     */
    public BaseDocumentProvider getBaseDocumentProvider() {
        final IDocumentProvider provider = super.getDocumentProvider();
        return (provider instanceof BaseDocumentProvider) ? (BaseDocumentProvider) provider : null;
    }

    /**
     * Returns whether the input of the editor belongs to a router.
     *
     * @return {@code true} if it does.
     */
    public boolean hasRouterHandle() {
        return getRouterHandle() != null;
    }

    /**
     * Returns the router the input of the editor belongs to.
     *
     * @return the router, or {@code null} for a file or offline input.
     */
    public RouterHandle getRouterHandle() {
        final ConfigurationEditInput input = getEditInput();
        if (input == null) {
            return null;
        }
        final RouterElement element = input.getRouterElement();
        return (element instanceof RouterHandle) ? (RouterHandle) element : null;
    }

    /**
     * Returns the site of this editor as a navigator viewer site, for the actions that work on
     * routers.
     *
     * @return the viewer site.
     */
    protected ICommonViewerWorkbenchSite getViewerSite() {
        return CommonViewerSiteFactory.createCommonViewerSite(getEditorSite());
    }

    @Override
    public String getEditorId() {
        // An editor not yet opened has no site; it presents inputs as the generic editor does.
        return (getEditorSite() != null) ? getEditorSite().getId() : GenericConfigurationEditor.ID;
    }

    @Override
    public TextViewer getViewer() {
        return (TextViewer) getSourceViewer();
    }

    @Override
    public IAnnotationModel getAnnotationModel() {
        final IDocumentProvider provider = getDocumentProvider();
        // The annotation model is looked up under the same input that getEditInput reads.
        return (provider != null) ? provider.getAnnotationModel(super.getEditorInput()) : null;
    }

    @Override
    protected void createActions() {
        super.createActions();

        final IAction action = new ContentAssistAction(ACTION_LABELS, "ContentAssistProposal.", this);
        action.setActionDefinitionId(ITextEditorActionDefinitionIds.CONTENT_ASSIST_PROPOSALS);
        setAction(ITextEditorActionConstants.CONTENT_ASSIST, action);
        // Being state-dependent, the action is re-enabled or disabled as the editor's editable
        // state changes.
        markAsStateDependentAction(ITextEditorActionConstants.CONTENT_ASSIST, true);
    }

    @Override
    public void dispose() {
        // The alert reader stops first, so no alert is posted to an editor that is being disposed.
        if (alertReader != null) {
            alertReader.stop();
        }
        final IEditorInput input = super.getEditorInput();
        // The input drops its configuration with the editor that showed it.
        if (input instanceof AbstractConfigEditor) {
            ((AbstractConfigEditor) input).removeChangeListener(inputChanged);
            ((AbstractConfigEditor) input).reset();
        }
        if (viewerConfiguration != null) {
            viewerConfiguration.dispose();
        }
        super.dispose();
    }
}
