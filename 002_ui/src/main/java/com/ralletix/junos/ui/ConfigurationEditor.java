package com.ralletix.junos.ui;

import com.ralletix.core.FeatureGate;
import com.ralletix.core.FeatureUnavailableException;
import com.ralletix.core.ModelStrategy;
import com.ralletix.core.Snippet;
import com.ralletix.junos.core.JunosModelStrategy;
import com.ralletix.junos.core.JunosSyntax;
import com.ralletix.ui.AbstractConfigurationEditor;
import com.ralletix.ui.BaseDocumentProvider;
import com.ralletix.ui.CommitAllRunner;
import com.ralletix.ui.ConfigurationEditInput;
import com.ralletix.ui.GenericConfigurationEditor;
import com.ralletix.ui.GroupCommitAction;
import com.ralletix.ui.RouterCommitAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;
import java.util.function.BooleanSupplier;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.navigator.ICommonViewerWorkbenchSite;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.eclipse.ui.texteditor.ResourceAction;

/**
 * Implements {@link AbstractConfigurationEditor} to provide a JUNOS-specific
 * configuration editor.
 *
 * @see AbstractConfigurationEditor
 */
public final class ConfigurationEditor extends AbstractConfigurationEditor {

    /** Action identifiers. */
    private static String toggleInactiveId = "toggle-inactive";
    private static String toggleProtectId = "toggle-protect";
    private static String annotateId = "annotate";
    private static String formatId = "format";
    private static String compareToActiveId = "compare-to-active";

    /** Resource bundles for the actions. */
    private static ResourceBundle configurationBundle =
        ResourceBundle.getBundle("com.ralletix.junos.ui.configuration.editor.actions");

    private static ResourceBundle actionsBundle =
        ResourceBundle.getBundle("com.ralletix.junos.ui.actions.actions");

    /** The strategy used to mine document model data. */
    private ModelStrategy strategy;

    /**
     * Initializes a new instance of {@code ConfigurationEditor} with the
     * configuration document provider and the JUNOS source viewer
     * configuration.
     */
    public ConfigurationEditor () {

        super();

        // The model strategy is fixed at construction and never replaced.
        strategy = new JunosModelStrategy();

        setDocumentProvider(JunosUi.getDefault().getConfigurationDocumentProvider());
        // The viewer configuration reads this editor's preference store, so it is installed after
        // the document provider is set.
        installViewerConfiguration(new ConfigurationSourceViewerConfiguration(getPreferenceStore()));

        addEditorExtension(new CommitConfirmedNotification());

        addEditorExtension(new JunosMessageFilter());
    }

    /**
     * {@inheritDoc}
     *
     * <p>
     * Note that this methods registers the JUNOS editor help
     * id.
     * </p>
     */
    @Override
    protected void initializeEditor () {

        super.initializeEditor();

        setHelpContextId("com.ralletix.junos.ui.junos_configuration_editor");
    }

    /**
     * Returns a new {@link JunosConfigEditor} for the given candidate path
     * using JUNOS syntax.
     *
     * @param candidate
     *     the path of the candidate.
     * @return the new edit input.
     */
    protected ConfigurationEditInput createConfigurationInput (final IPath candidate) {

        // The editor's tab shows the input's name: the name of the file.
        return new JunosConfigEditor(candidate, candidate.lastSegment());
    }

    /**
     * Returns the JUNOS configuration editor id if the input is a JUNOS
     * configuration, else the id of the generic configuration editor.
     *
     * @return the editor id.
     */
    public String getEditorId() {

        // The id depends on the current input, so one editor class can report the generic editor
        // id for non-JUNOS content.
        if (this.getConfigurationInput().isJunosConfiguration()) {

            return "com.ralletix.junos.ui.configuration.editor";

        } else {

            return GenericConfigurationEditor.ID;
        }
    }

    /**
     * Returns the edit input as a {@link JunosConfigEditor}.
     *
     * @return the edit input.
     */
    public JunosConfigEditor getConfigurationInput () {

        // Every typed accessor below casts, so an input or provider of another type fails with
        // ClassCastException on first access.
        return ((JunosConfigEditor) super.getEditInput());
    }

    /**
     * Returns the document provider as a {@link ConfigurationDocumentProvider}.
     *
     * @return the document provider.
     */
    public ConfigurationDocumentProvider getConfigurationProvider () {

        return ((ConfigurationDocumentProvider) super.getBaseDocumentProvider());
    }

    /**
     * {@inheritDoc}
     * <p>
     * Adds the toggle, annotate and format actions and, if a router is
     * available, the commit, rollback and compare actions.
     * </p>
     */
    protected void createActions () {

        super.createActions();

        ResourceAction action;

        try {

            // If the gate check fails, or its classes cannot be loaded, both toggle actions are
            // skipped together and the rest of the actions are still created.
            FeatureGate.verify();

            action = new ToggleConfigurationAction(configurationBundle, "Configuration.ToggleInactive.",
                this, JunosSyntax.INACTIVE);
            action.setHelpContextId("com.ralletix.junos.ui.toggle_inactive");
            action.setActionDefinitionId("com.ralletix.junos.ui.configuration.editor.toggle-inactive");
            setAction(toggleInactiveId, action);

            action = new ToggleConfigurationAction(configurationBundle, "Configuration.ToggleProtect.",
                this, JunosSyntax.PROTECT);
            action.setHelpContextId("com.ralletix.junos.ui.toggle_protect");
            action.setActionDefinitionId("com.ralletix.junos.ui.configuration.editor.toggle-protect");
            setAction(toggleProtectId, action);

        } catch (final NoClassDefFoundError e) {

            // The toggle actions are not available.

        } catch (final FeatureUnavailableException e) {

            // The toggle actions are not available.
        }

        action = new AnnotationAction(configurationBundle, "Configuration.Annotate.", this);
        action.setHelpContextId("com.ralletix.junos.ui.annotate");
        action.setActionDefinitionId("com.ralletix.junos.ui.configuration.editor.annotate");
        setAction(annotateId, action);

        action = new ConfigurationFormatter(configurationBundle, "Configuration.Format.", this);
        action.setHelpContextId("com.ralletix.junos.ui.format");
        // Unlike the other editor actions, the format action uses a command id in the shared
        // com.ralletix.ui namespace.
        action.setActionDefinitionId("com.ralletix.ui.configuration.editor.format");
        setAction(formatId, action);

        createRouterActions();

        // Copy hands the snippets of the selection, each statement with the path it sits under,
        // to the clipboard beside its text; Paste puts copied snippets under their paths.
        runFirst(ITextEditorActionConstants.COPY, this::copySnippets);
        runFirst(ITextEditorActionConstants.PASTE, this::pasteSnippets);
    }

    /**
     * An editor brought online, as one reopened offline, gets the router's actions then.
     */
    @Override
    protected void doSetInput(IEditorInput input) throws CoreException {

        super.doSetInput(input);
        if (getSourceViewer() != null && getAction("commit-confirmed") == null) {
            createRouterActions();
        }
    }

    /**
     * Makes the commit, rollback and compare actions of the editor's router.
     */
    private void createRouterActions() {

        final ICommonViewerWorkbenchSite navSite;
        navSite = getViewerSite();
        // Commit, rollback and compare actions need a router, so editors opened on a bare
        // candidate path get none of them.
        if (hasRouterHandle()) {

            final LastCommitFinder finder;
            // A single LastCommitFinder is shared by all six commit and rollback actions.
            finder = new LastCommitFinder(getRouterHandle());

            final RouterCommitAction commitRouter;
            commitRouter = new RouterCommitAction("Configuration.CommitRouter.",
                navSite, getRouterHandle(), finder, false);
            commitRouter.setActionDefinitionId("com.ralletix.ui.actions.commit-confirmed-router");
            setAction("commit-confirmed", commitRouter);

            final GroupCommitAction commitGroup;
            commitGroup = new GroupCommitAction("Configuration.CommitGroup.",
                navSite, getRouterHandle(), finder, false);
            commitGroup.setActionDefinitionId("com.ralletix.ui.actions.commit-confirmed-group");
            setAction("commit-confirmed-group", commitGroup);

            final CommitAllRunner commitAll;
            commitAll = new CommitAllRunner("Configuration.CommitAll.",
                navSite, getRouterHandle(), finder, false);
            commitAll.setActionDefinitionId("com.ralletix.ui.actions.commit-confirmed-all-editor");
            setAction("commit-confirmed-all", commitAll);

            final RouterCommitAction rollbackRouter;
            rollbackRouter = new RouterCommitAction("Configuration.RollbackRouter.",
                navSite, getRouterHandle(), finder, true);
            rollbackRouter.setActionDefinitionId("com.ralletix.ui.actions.rollback-confirmed-router");
            setAction("rollback-confirmed", rollbackRouter);

            final GroupCommitAction rollbackGroup;
            rollbackGroup = new GroupCommitAction("Configuration.RollbackGroup.",
                navSite, getRouterHandle(), finder, true);
            rollbackGroup.setActionDefinitionId("com.ralletix.ui.actions.rollback-confirmed-group");
            setAction("rollback-confirmed-group", rollbackGroup);

            final CommitAllRunner rollbackAll;
            rollbackAll = new CommitAllRunner("Configuration.RollbackAll.",
                navSite, getRouterHandle(), finder, true);
            rollbackAll.setActionDefinitionId("com.ralletix.ui.actions.rollback-confirmed-all-editor");
            setAction("rollback-confirmed-all", rollbackAll);

            final CompareToActiveAction compareProtected;
            compareProtected = new CompareToActiveAction(
                actionsBundle, "Configuration.CompareProtected.", this);
            // Protected mode is switched on before the action is registered, so it is registered
            // only in that mode.
            compareProtected.setProtectedMode(true);
            compareProtected.setActionDefinitionId("com.ralletix.ui.actions.compare-protected");
            setAction("compare-protected", compareProtected);
        }
    }

    /**
     * Replaces the editor's action by one that runs the step first, and the action itself when
     * the step does not apply.
     */
    private void runFirst(String actionId, BooleanSupplier step) {

        final IAction action = getAction(actionId);
        final Action first = new Action(action.getText()) {
            @Override
            public void run() {
                if (!step.getAsBoolean()) {
                    action.run();
                }
            }
        };
        first.setActionDefinitionId(action.getActionDefinitionId());
        setAction(actionId, first);
    }

    /**
     * Puts the text of the selection and its snippets on the clipboard; false when it holds no
     * whole statement.
     */
    private boolean copySnippets() {

        final IDocument document = getDocumentProvider().getDocument(getEditorInput());
        final ISelection selection = getSelectionProvider().getSelection();
        if (!(document instanceof ConfigurationDocument) || !(selection instanceof ITextSelection)
            || ((ITextSelection) selection).getLength() == 0) {

            return false;
        }
        final ITextSelection text = (ITextSelection) selection;
        ((ConfigurationDocument) document).setSelection(text.getOffset(), text.getLength());
        final Snippet[] snippets = getConfigurationInput().getSnippets((ConfigurationDocument) document);
        if (snippets.length == 0) {

            return false;
        }
        final Clipboard clipboard = new Clipboard(getSite().getShell().getDisplay());
        try {

            clipboard.setContents(new Object[] { text.getText(), snippets },
                new Transfer[] { TextTransfer.getInstance(), SnippetTransfer.getInstance() });
        } finally {

            clipboard.dispose();
        }
        return true;
    }

    /**
     * Puts the snippets on the clipboard under their paths; false when it holds none.
     */
    private boolean pasteSnippets() {

        final IDocument document = getDocumentProvider().getDocument(getEditorInput());
        if (!(document instanceof ConfigurationDocument)) {

            return false;
        }
        final Clipboard clipboard = new Clipboard(getSite().getShell().getDisplay());
        final Object snippets;
        try {

            snippets = clipboard.getContents(SnippetTransfer.getInstance());
        } finally {

            clipboard.dispose();
        }
        if (!(snippets instanceof Snippet[])) {

            return false;
        }
        final ITextSelection pasted = ((ConfigurationDocument) document).pasteSnippets((Snippet[]) snippets);
        selectAndReveal(pasted.getOffset(), pasted.getLength());
        return true;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Also records the selection in the configuration document, where snippets are taken from
     * it.
     * </p>
     */
    @Override
    protected void handleCursorPositionChanged() {

        super.handleCursorPositionChanged();

        final IDocument document = getDocumentProvider().getDocument(getEditorInput());
        final ISelection selection = getSelectionProvider().getSelection();
        if (document instanceof ConfigurationDocument && selection instanceof ITextSelection) {

            final ITextSelection text = (ITextSelection) selection;
            ((ConfigurationDocument) document).setSelection(text.getOffset(), text.getLength());
        }
    }

    /** {@inheritDoc} */
    @Override
    protected String[] collectContextMenuPreferencePages() {

        final List<String> pages;
        pages = new ArrayList<String>();

        // The JUNOS editor page is put first, ahead of the inherited pages.
        pages.add(EditorPreferencePage.PAGE_ID);
        pages.addAll(Arrays.asList(super.collectContextMenuPreferencePages()));

        return pages.toArray(new String[pages.size()]);
    }

    /**
     * Return the document model strategy.
     *
     * @return the {@code ModelStrategy} used to parse documents.
     */
    protected ModelStrategy getStrategy () {

        return strategy;
    }

    /**
     * Has return type of {@link ConfigurationDocumentProvider ConfigurationDocumentProvider}.
     *
     * {@inheritDoc}
     */
    @Override
    public IDocumentProvider getDocumentProvider () {

        return ((ConfigurationDocumentProvider) super.getBaseDocumentProvider());
    }

    /**
     * Has return type of {@link ConfigurationDocumentProvider ConfigurationDocumentProvider}.
     *
     * {@inheritDoc}
     */
    @Override
    public BaseDocumentProvider getBaseDocumentProvider () {

        return ((ConfigurationDocumentProvider) super.getBaseDocumentProvider());
    }

    /**
     * Has return type of {@link JunosConfigEditor JunosConfigEditor}.
     *
     * {@inheritDoc}
     */
    @Override
    public IEditorInput getEditorInput () {

        return ((JunosConfigEditor) super.getEditInput());
    }

    /**
     * Has return type of {@link JunosConfigEditor JunosConfigEditor}.
     *
     * {@inheritDoc}
     */
    @Override
    public ConfigurationEditInput getEditInput () {

        return ((JunosConfigEditor) super.getEditInput());
    }
}
