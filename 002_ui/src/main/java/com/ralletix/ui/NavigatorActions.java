/*
 * For a single selected file that is not itself a router file, finds the vendor of the router that
 * owns the file, or else the file's extension, and looks up that vendor's edit-configuration
 * extension. The part adapter that extension builds for the navigator's workbench site adds its
 * own entries to the context menu. init must run before fillContextMenu, because it captures the
 * part site; without a workbench site the menu is left unchanged.
 */
package com.ralletix.ui;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;
import org.eclipse.ui.navigator.ICommonViewerSite;
import org.eclipse.ui.navigator.ICommonViewerWorkbenchSite;

/**
 * Adds the actions of a configuration's platform to the navigator's context menu: the platform's
 * extension gives the action provider of the navigator's part, which offers the actions on the
 * selected configuration.
 */
public class NavigatorActions extends CommonActionProvider {

    private IWorkbenchPartSite partSite;

    @Override
    public void init(ICommonActionExtensionSite site) {
        super.init(site);
        final ICommonViewerSite viewSite = site.getViewSite();
        if (viewSite instanceof ICommonViewerWorkbenchSite) {
            // Only a workbench viewer site has a part site; otherwise partSite stays null and
            // fillContextMenu adds nothing.
            partSite = ((ICommonViewerWorkbenchSite) viewSite).getSite();
        }
    }

    @Override
    public void fillContextMenu(IMenuManager menu) {
        final IFile file = getSelectedFile();
        if (partSite == null || file == null) {
            return;
        }
        final RouterHandle router = ProjectModelLocator.getInstance().getRouter(file);
        // A file no router claims falls back to its extension, so a file named "edge.cfg" looks up
        // the extension registered for "cfg".
        final String vendor = (router != null) ? router.getVendor() : file.getFileExtension();
        final EditConfigurationExtension extension = RalletixUi.getEditConfigurationExtension(vendor);
        if (extension == null) {
            return;
        }
        final PartAdapter adapter = extension.createPartAdapter(partSite);
        // An adapter that is not an ActionProvider contributes nothing.
        if (adapter instanceof ActionProvider) {
            ((ActionProvider) adapter).fillContextMenu(menu);
        }
    }

    /**
     * Returns the single configuration file selected, other than a router file.
     */
    private IFile getSelectedFile() {
        final ISelection selection = getContext().getSelection();
        // An empty or multi-element selection yields no file.
        if (!(selection instanceof IStructuredSelection) || ((IStructuredSelection) selection).size() != 1) {
            return null;
        }
        final Object selected = ((IStructuredSelection) selection).getFirstElement();
        // Elements that cannot adapt to IFile are skipped, and router files are excluded, so
        // router definitions get no platform actions.
        final IFile file = (selected instanceof IAdaptable) ? ((IAdaptable) selected).getAdapter(IFile.class) : null;
        return (file != null && !ProjectModelLocator.isRouterFile(file)) ? file : null;
    }
}
