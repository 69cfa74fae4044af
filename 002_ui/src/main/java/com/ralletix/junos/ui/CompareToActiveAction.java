/*
 * Compares a configuration element with the router's active configuration, and builds that side
 * lazily as a JunosConfigEditor on the element's router. When the action is made from an open
 * ConfigurationEditor, the editor's document provider goes into the compare input. When it is made
 * from a bare element and page, that provider is null. The action is enabled only for unprotected
 * elements that have a router.
 */
package com.ralletix.junos.ui;

import com.ralletix.junos.core.ActiveConfiguration;
import com.ralletix.ui.CommandAction;
import com.ralletix.ui.CompareAction;
import com.ralletix.ui.ConfigurationElement;

import java.util.ResourceBundle;

import org.eclipse.ui.IWorkbenchPage;

public final class CompareToActiveAction extends CompareAction implements CommandAction {
    private static String COMMAND_ID = "com.ralletix.junos.ui.actions.compare-to-active";

    private static String protectedCompareId = "com.ralletix.ui.actions.compare-protected";

    private static final String compareToActiveId = "compare-to-active";

    /**
     * This is null for the element-and-page constructor, and createCompareInput passes it on
     * unchanged.
     */
    private final ConfigurationDocumentProvider documentProvider;

    private JunosConfigEditor activeConfig;

    public CompareToActiveAction(ResourceBundle bundle, String prefix, 
            ConfigurationEditor editor) {
        super(bundle, prefix, editor.getConfigurationInput(), 
                editor.getEditorSite().getPage());
        documentProvider = editor.getConfigurationProvider();
        setActionDefinitionId("com.ralletix.junos.ui.actions.compare-to-active");
        setId("compare-to-active");
    }

    public CompareToActiveAction(ResourceBundle bundle, String prefix, 
            ConfigurationElement element, IWorkbenchPage page) {
        super(bundle, prefix, element, page);
        documentProvider = null;
        setActionDefinitionId("com.ralletix.junos.ui.actions.compare-to-active");
        setId("compare-to-active");
    }

    // Created on first use; needs the element's router
    private JunosConfigEditor getActiveConfig() {
        if (activeConfig == null) {
            // An element without a router has nowhere to read the active configuration from, so
            // this throws instead of building an editor.
            if (!getElement().hasRouter())
                throw new IllegalStateException(String.format("Attempt to find active configuration for file with no associated router: %s", 
                        new Object[] { getElement().getName() }));
            activeConfig = 
                new JunosConfigEditor(getElement().getRouter(), new ActiveConfiguration());
        }
        return activeConfig;
    }

    protected final ConfigurationElement createCompareInput() {
        return new ConfigurationElement(documentProvider, getActiveConfig());
    }

    @Override
    public final boolean isEnabled() {
        // All three checks must pass, and the superclass's own check runs last.
        if (getElement().hasRouter() && !getElement().isProtected() && 
            super.isEnabled())
            return true;
        return false;
    }
}
