/*
 * Builds the compare actions for a selection of exactly one configuration element. Any other
 * selection gives an empty list.
 */
package com.ralletix.junos.ui;

import com.ralletix.ui.ActionProvider;
import com.ralletix.ui.CompareToEditorAction;
import com.ralletix.ui.ConfigurationAction;
import com.ralletix.ui.ConfigurationElement;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.eclipse.ui.IWorkbenchPartSite;

public final class CompareActionProvider extends ActionProvider {
    private static ResourceBundle actionBundle = 
        ResourceBundle.getBundle("com.ralletix.junos.ui.actions.actions");

    public CompareActionProvider(IWorkbenchPartSite site) {
        super(site);
    }

    protected final List<ConfigurationAction> buildActions() {
        List<ConfigurationAction> list = new ArrayList(2);
        if (getSelectedElements().length == 1) {
            ConfigurationElement element;
            // Compare-to-editor is added only for an element that is not open in an editor, and
            // compare-with-saved only for one that is. Each single selection therefore gets four
            // actions, and the active, previous and revision comparisons are always among them.
            if (!(element = getSelectedElements()[0]).isOpenInEditor())
                list.add(new CompareToEditorAction(actionBundle, "Configuration.CompareToEditor.", 
                            getSelectedElements()[0], getPage()));
            list.add(new CompareToActiveAction(actionBundle, "Configuration.CompareToActive.", 
                        getSelectedElements()[0], getPage()));
            list.add(createCompareWithPreviousAction());
            list.add(createCompareWithRevisionAction());
            if (element.isOpenInEditor())
                list.add(createCompareWithSavedAction());
        }
        return list;
    }
}
