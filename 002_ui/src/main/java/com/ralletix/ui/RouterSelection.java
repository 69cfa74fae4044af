package com.ralletix.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Finds the routers a command works on: those of the files selected in the navigator, or else the
 * router of the active configuration editor.
 */
final class RouterSelection {

    private RouterSelection() {
    }

    /**
     * Returns the routers of the command's selection.
     *
     * @param event
     *     the command's event.
     * @return the routers, without repeats.
     */
    static List<RouterHandle> getRouters(ExecutionEvent event) {
        final List<RouterHandle> routers = new ArrayList<RouterHandle>();
        final ISelection selection = HandlerUtil.getCurrentSelection(event);
        if (selection instanceof IStructuredSelection) {
            for (Object selected : ((IStructuredSelection) selection).toList()) {
                // Items that do not adapt to a file are skipped, and so are files without a
                // router.
                final IFile file = (selected instanceof IAdaptable) ? ((IAdaptable) selected).getAdapter(IFile.class)
                    : null;
                final RouterHandle router = (file != null) ? ProjectModelLocator.getInstance().getRouter(file) : null;
                // Repeats are dropped by equals, and the order of first selection is kept.
                if (router != null && !routers.contains(router)) {
                    routers.add(router);
                }
            }
        }
        // The active editor is used only when no selected file gave a router, so a selection of
        // other items still falls back to it.
        if (routers.isEmpty()) {
            final IEditorPart editor = HandlerUtil.getActiveEditor(event);
            if (editor instanceof AbstractConfigurationEditor
                && ((AbstractConfigurationEditor) editor).getRouterHandle() != null) {
                routers.add(((AbstractConfigurationEditor) editor).getRouterHandle());
            }
        }
        return routers;
    }

    /**
     * Returns the first router of the command's selection.
     *
     * @param event
     *     the command's event.
     * @return the router, or {@code null} if none is selected.
     */
    static RouterHandle getRouter(ExecutionEvent event) {
        final List<RouterHandle> routers = getRouters(event);
        return routers.isEmpty() ? null : routers.get(0);
    }
}
