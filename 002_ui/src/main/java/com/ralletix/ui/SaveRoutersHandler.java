package com.ralletix.ui;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * "Save to routers": opens the Save Routers wizard on the selected routers, or on the router of
 * the active configuration editor.
 */
public class SaveRoutersHandler extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        final IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
        final List<RouterHandle> routers = RouterSelection.getRouters(event);
        // The exception lets the command framework report the empty selection, and no wizard
        // opens.
        if (routers.isEmpty()) {
            throw new ExecutionException("Select the routers to save to");
        }
        // false: this command saves and never rolls back.
        final SaveRoutersWizard wizard = new SaveRoutersWizard(routers, false, window.getActivePage());
        new WizardDialog(window.getShell(), wizard).open();
        return null;
    }
}
