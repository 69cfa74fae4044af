package com.ralletix.ui;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.navigator.ICommonViewerWorkbenchSite;

/**
 * The site of a view, such as the Project Explorer, as the navigator site that router actions
 * run in: their dialogs use its shell and their selection comes from its selection provider.
 */
public class ViewContext implements ICommonViewerWorkbenchSite {

    private final IViewSite site;

    /**
     * Creates the context of a view.
     *
     * @param site
     *     the site of the view.
     */
    public ViewContext(IViewSite site) {
        // Every method forwards to the site, so a missing site fails here rather than at the first
        // call.
        if (site == null) {
            throw new NullPointerException(getClass().getSimpleName() + ": missing site");
        }
        this.site = site;
    }

    @Override
    public String getId() {
        return site.getId();
    }

    @Override
    public Shell getShell() {
        return site.getShell();
    }

    @Override
    public ISelectionProvider getSelectionProvider() {
        return site.getSelectionProvider();
    }

    @Override
    public void setSelectionProvider(ISelectionProvider provider) {
        // The provider is set on the view site itself, so the workbench sees the change too, not
        // only router actions.
        site.setSelectionProvider(provider);
    }

    @Override
    public IWorkbenchPage getPage() {
        return site.getPage();
    }

    @Override
    public void registerContextMenu(String menuId, MenuManager menuManager, ISelectionProvider selectionProvider) {
        site.registerContextMenu(menuId, menuManager, selectionProvider);
    }

    @Override
    public IActionBars getActionBars() {
        return site.getActionBars();
    }

    @Override
    public IWorkbenchWindow getWorkbenchWindow() {
        return site.getWorkbenchWindow();
    }

    @Override
    public IWorkbenchPart getPart() {
        return site.getPart();
    }

    @Override
    public IWorkbenchPartSite getSite() {
        // Returns the wrapped view site, not this context.
        return site;
    }

    @Override
    public <T> T getAdapter(Class<T> adapter) {
        // Adapters come from the view site alone; this wrapper adds none of its own.
        return site.getAdapter(adapter);
    }
}
