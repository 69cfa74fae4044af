/*
 * NLS message holder. The static initializer fills each public static String field with the value
 * of the key of the same name in the com.ralletix.junos.ui.messages bundle. A field with no
 * matching key gets a placeholder text from NLS instead of staying null. The class also keeps a
 * ResourceBundle loaded from the same base name.
 */
package com.ralletix.junos.ui;

import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.ralletix.junos.ui.messages";

	public static String CommitConfirmedRouterAction_ConfirmedComment;

	public static String JunosUiException_DeviceNotInEditMode;

	public static String JunosUiException_DeviceNotInOperationalMode;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private, so the class is used only through its static fields.
     */
    private Messages() {}

	@SuppressWarnings("unused")
	private static ResourceBundle getBundle() {
        return bundle;
    }
    
    /**
     * Static initializers run in textual order, so this runs after the NLS block.
     * ResourceBundle.getBundle throws MissingResourceException if the bundle cannot be found,
     * which makes the class fail to initialise.
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME);
}
