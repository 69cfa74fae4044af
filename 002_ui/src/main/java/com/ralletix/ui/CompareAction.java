package com.ralletix.ui;

import java.lang.reflect.InvocationTargetException;
import java.util.ResourceBundle;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.CompareEditorInput;
import org.eclipse.compare.CompareUI;
import org.eclipse.compare.structuremergeviewer.DiffNode;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.texteditor.ResourceAction;

/**
 * Compares a configuration with another, which the subclass chooses, in a compare editor. The
 * texts are read when the compare editor prepares its input, so reading from a router runs with
 * its progress. A configuration open in an editor is compared as the editor shows it; compared
 * with its protected statements only, it goes through the platform's comparison.
 */
public abstract class CompareAction extends ResourceAction implements ConfigurationAction {

    /** The compare option that restricts a comparison to the protected statements. */
    public static final String PROTECTED_ONLY = "PROTECTED_ONLY";

    private final ConfigurationElement element;
    private final IWorkbenchPage page;
    private boolean protectedMode;

    /**
     * Creates the action on a configuration.
     *
     * @param bundle
     *     the bundle of the action's label, tooltip, image and description.
     * @param prefix
     *     the prefix of the action's keys in the bundle.
     * @param element
     *     the configuration compared.
     * @param page
     *     the page the compare editor opens in.
     */
    protected CompareAction(ResourceBundle bundle, String prefix, ConfigurationElement element, IWorkbenchPage page) {
        super(bundle, prefix);
        this.element = element;
        this.page = page;
    }

    /**
     * Creates the action on the configuration of an edit input.
     *
     * @param bundle
     *     the bundle of the action's label, tooltip, image and description.
     * @param prefix
     *     the prefix of the action's keys in the bundle.
     * @param editInput
     *     the edit input whose configuration is compared.
     * @param page
     *     the page the compare editor opens in.
     */
    protected CompareAction(ResourceBundle bundle, String prefix, AbstractConfigEditor editInput, IWorkbenchPage page) {
        // No document provider is given. run replaces this element with one read through the
        // editor's provider when an editor is open.
        this(bundle, prefix, new ConfigurationElement(null, editInput), page);
    }

    /**
     * Returns the configuration the compared one is compared with.
     *
     * @return the other configuration.
     */
    protected abstract ConfigurationElement createCompareInput();

    /**
     * Returns the configuration compared.
     *
     * @return the configuration.
     */
    public ConfigurationElement getElement() {
        return element;
    }

    /**
     * Returns the page the compare editor opens in.
     *
     * @return the page.
     */
    protected IWorkbenchPage getPage() {
        return page;
    }

    /**
     * Sets whether the comparison is restricted to the protected statements.
     *
     * @param protectedMode
     *     {@code true} to restrict it.
     */
    public void setProtectedMode(boolean protectedMode) {
        this.protectedMode = protectedMode;
    }

    /**
     * Returns whether the comparison is restricted to the protected statements.
     *
     * @return {@code true} if it is.
     */
    public boolean isProtectedMode() {
        return protectedMode;
    }

    @Override
    public boolean isEnabled() {
        // Without a configuration or a page there is nothing to compare or nowhere to open it.
        return element != null && page != null && super.isEnabled();
    }

    @Override
    public void update() {
        setEnabled(element != null && page != null);
    }

    @Override
    public void run() {
        // run can be called directly as well as through the enabled menu item, so it checks again.
        if (!isEnabled()) {
            return;
        }
        final ConfigurationElement right = createCompareInput();
        // The configuration of an open editor is compared as the editor shows it now.
        final AbstractConfigurationEditor editor = element.findEditor();
        final AbstractConfigEditor editInput = element.getEditInput();
        // Without an open editor, or without an edit input, the element's own text is compared.
        final ConfigurationElement left = (editor != null && editInput != null)
            ? new ConfigurationElement(editor.getDocumentProvider(), editInput) : element;
        // The protected comparison needs the editor and an edit input on both sides. Otherwise the
        // plain text comparison runs, with the protected flag still set as a property.
        if (protectedMode && editor != null && editInput != null && right.getEditInput() != null) {
            // The platform's comparison of the statements tells the protected ones apart.
            final Comparison comparison = editInput.compareConfigs(
                new EditInputReference(editor.getDocumentProvider(), editInput, null, left.getName()),
                new EditInputReference(editor.getDocumentProvider(), right.getEditInput(), null, right.getName()));
            // The property lets that comparison's viewers restrict themselves to the protected
            // statements.
            comparison.getCompareConfiguration().setProperty(PROTECTED_ONLY, Boolean.TRUE);
            comparison.open(page);
            return;
        }
        final CompareConfiguration configuration = new CompareConfiguration();
        configuration.setLeftLabel(left.getName());
        configuration.setRightLabel(right.getName());
        // Set even when false, so the viewers always find the flag.
        configuration.setProperty(PROTECTED_ONLY, Boolean.valueOf(protectedMode));
        final CompareEditorInput input = new CompareEditorInput(configuration) {

            // Runs under the compare editor's progress, so getText(monitor) can read a router with
            // that monitor and be cancelled through it.
            @Override
            protected Object prepareInput(IProgressMonitor monitor)
                throws InvocationTargetException, InterruptedException {
                final CompareSide leftSide = new CompareSide(left.getName(), true);
                final CompareSide rightSide = new CompareSide(right.getName(), false);
                try {
                    // A null text yields no element, and that side shows as absent.
                    return new DiffNode(leftSide.createElement(left.getName(), left.getText(monitor)),
                        rightSide.createElement(right.getName(), right.getText(monitor)));
                } catch (CoreException | RuntimeException e) {
                    // The compare editor reports a failure wrapped this way, so runtime failures
                    // are wrapped too rather than escaping the editor.
                    throw new InvocationTargetException(e);
                }
            }
        };
        input.setTitle(String.format(protectedMode ? "Compare protected %s with %s" : "Compare %s with %s",
            left.getName(), right.getName()));
        CompareUI.openCompareEditorOnPage(input, page);
    }
}
