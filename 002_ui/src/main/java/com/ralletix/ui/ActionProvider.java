package com.ralletix.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.ListResourceBundle;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFileState;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

/**
 * Offers the actions on the configurations selected in a part, such as the navigator: the
 * subclass builds the platform's actions, and this class supplies the selection and the compare
 * actions every platform shares, with an earlier state of the file from its local history or with
 * the saved file.
 */
public abstract class ActionProvider implements PartAdapter {

    /** The labels of the shared compare actions. */
    private static final ResourceBundle LABELS = new ListResourceBundle() {

        // Each key is a prefix passed to a CompareAction below, followed by "label" or "tooltip".
        @Override
        protected Object[][] getContents() {
            return new Object[][] {
                {"Configuration.CompareWithPrevious.label", "Compare with Previous"},
                {"Configuration.CompareWithPrevious.tooltip", "Compare with the previous state of the file"},
                {"Configuration.CompareWithRevision.label", "Compare with Revision..."},
                {"Configuration.CompareWithRevision.tooltip", "Compare with a state of the file from its local history"},
                {"Configuration.CompareWithSaved.label", "Compare with Saved"},
                {"Configuration.CompareWithSaved.tooltip", "Compare the edited configuration with the saved file"},
            };
        }
    };

    private final IWorkbenchPartSite site;

    /**
     * Creates the provider.
     *
     * @param site
     *     the site of the part whose selection the actions work on.
     */
    protected ActionProvider(IWorkbenchPartSite site) {
        this.site = site;
    }

    /**
     * Builds the actions on the current selection.
     *
     * @return the actions.
     */
    protected abstract List<ConfigurationAction> buildActions();

    /**
     * Adds the actions on the current selection to a context menu.
     *
     * @param menu
     *     the menu.
     */
    public void fillContextMenu(IMenuManager menu) {
        // The actions are built anew each time the menu fills, so they reflect the current
        // selection. Each one is updated before it is added.
        for (ConfigurationAction action : buildActions()) {
            action.update();
            menu.add(action);
        }
    }

    /**
     * Returns the page of the part.
     *
     * @return the page.
     */
    protected IWorkbenchPage getPage() {
        return site.getPage();
    }

    /**
     * Returns the configuration files selected in the part.
     *
     * @return the selected configurations.
     */
    protected ConfigurationElement[] getSelectedElements() {
        final ISelectionProvider provider = site.getSelectionProvider();
        // With no selection provider, the result is an empty array.
        final ISelection selection = (provider != null) ? provider.getSelection() : null;
        final List<ConfigurationElement> elements = new ArrayList<ConfigurationElement>();
        if (selection instanceof IStructuredSelection) {
            for (Object selected : ((IStructuredSelection) selection).toList()) {
                if (selected instanceof ConfigurationElement) {
                    elements.add((ConfigurationElement) selected);
                } else if (selected instanceof IAdaptable) {
                    final IFile file = ((IAdaptable) selected).getAdapter(IFile.class);
                    if (file != null) {
                        elements.add(new ConfigurationElement(file));
                    }
                }
            }
        }
        // The result may be empty; the create methods below expect at least one element.
        return elements.toArray(new ConfigurationElement[elements.size()]);
    }

    private IFileState[] getHistory(IFile file) {
        try {
            // Runs without progress reporting or cancellation.
            final IFileState[] states = file.getHistory(new NullProgressMonitor());
            // Newest first, as the workspace keeps them.
            Arrays.sort(states, Comparator.comparingLong(IFileState::getModificationTime).reversed());
            return states;
        } catch (CoreException e) {
            // A failure to read the history becomes unchecked, so it also escapes from isEnabled.
            throw new IllegalStateException(String.format("Failed to read the history of %s", file.getName()), e);
        }
    }

    /**
     * Creates the action that compares the selected file with its previous state.
     *
     * @return the action.
     */
    protected ConfigurationAction createCompareWithPreviousAction() {
        // Only the first selected configuration is compared. An empty selection throws
        // ArrayIndexOutOfBoundsException here.
        final ConfigurationElement element = getSelectedElements()[0];
        return new CompareAction(LABELS, "Configuration.CompareWithPrevious.", element, getPage()) {

            @Override
            protected ConfigurationElement createCompareInput() {
                // After the sort, index 0 is the newest state. isEnabled guarantees the history is
                // not empty.
                return new ConfigurationElement(element.getFile(), getHistory(element.getFile())[0]);
            }

            @Override
            public boolean isEnabled() {
                // The history is read again on every enablement check. The null file check comes
                // first, so getHistory never receives null.
                return element.getFile() != null && getHistory(element.getFile()).length > 0 && super.isEnabled();
            }
        };
    }

    /**
     * Creates the action that compares the selected file with a state the user chooses from its
     * local history.
     *
     * @return the action.
     */
    protected ConfigurationAction createCompareWithRevisionAction() {
        final ConfigurationElement element = getSelectedElements()[0];
        return new CompareAction(LABELS, "Configuration.CompareWithRevision.", element, getPage()) {

            // The state picked in the last run; it stays null until the user confirms a choice.
            private IFileState chosen;

            @Override
            public void run() {
                final ElementListSelectionDialog dialog = new ElementListSelectionDialog(site.getShell(),
                    new LabelProvider() {

                        @Override
                        public String getText(Object state) {
                            // Formats the modification time in milliseconds as year-month-day,
                            // then hours:minutes:seconds. The %< reuses the same argument for
                            // both.
                            return String.format("%tF %<tT", ((IFileState) state).getModificationTime());
                        }
                    });
                dialog.setTitle(getText());
                dialog.setMessage("Select the state to compare with");
                dialog.setElements(getHistory(element.getFile()));
                // On cancel or an empty choice, the compare is not run and the earlier choice is
                // kept.
                if (dialog.open() == ElementListSelectionDialog.OK && dialog.getFirstResult() != null) {
                    chosen = (IFileState) dialog.getFirstResult();
                    super.run();
                }
            }

            @Override
            protected ConfigurationElement createCompareInput() {
                return new ConfigurationElement(element.getFile(), chosen);
            }

            @Override
            public boolean isEnabled() {
                return element.getFile() != null && getHistory(element.getFile()).length > 0 && super.isEnabled();
            }
        };
    }

    /**
     * Creates the action that compares the configuration edited in an editor with its saved file.
     *
     * @return the action.
     */
    protected ConfigurationAction createCompareWithSavedAction() {
        final ConfigurationElement element = getSelectedElements()[0];
        return new CompareAction(LABELS, "Configuration.CompareWithSaved.", element, getPage()) {

            @Override
            protected ConfigurationElement createCompareInput() {
                // Passing no state compares with the saved file.
                return new ConfigurationElement(element.getFile());
            }

            @Override
            public boolean isEnabled() {
                // Enabled only when the file still exists on disk.
                return element.getFile() != null && element.getFile().exists() && super.isEnabled();
            }
        };
    }
}
