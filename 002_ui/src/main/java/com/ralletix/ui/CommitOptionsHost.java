package com.ralletix.ui;

import com.ralletix.core.RouterDescriptor;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;

/**
 * A page of the Save Routers wizard that chooses the commit options of the routers of one
 * platform.
 */
public interface CommitOptionsHost extends IWizardPage, PageTypeProvider {

    /**
     * Returns the platform of the routers the page handles.
     *
     * @return the platform, such as {@code junos}.
     */
    String getRouterType();

    /**
     * Sets the commit options the page starts from.
     *
     * @param router
     *     the commit options of the routers of the page's platform.
     */
    void setRouterConfig(RouterDescriptor router);

    /**
     * Returns the wizard the page belongs to.
     *
     * @return the wizard.
     */
    SaveRoutersWizard getSaveWizard();

    @Override
    IWizard getWizard();

    /**
     * Returns the commit options chosen on the page.
     *
     * @return the options.
     */
    CommitOptions getCommitOptions();

    /**
     * Returns the help context of the page.
     *
     * @return the help context id.
     */
    String getHelpId();

    /**
     * The help context of PageTypeProvider comes from getHelpId. CommitOptionsPart reads the
     * host's help context through the provider, so a page names its help once, in getHelpId.
     */
    @Override
    default String getHelpContextId() {
        return getHelpId();
    }
}
