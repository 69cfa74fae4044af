package com.ralletix.ui;

/**
 * The editor of configurations of platforms without an editor of their own: it shows the text
 * with the base viewer configuration.
 */
public class GenericConfigurationEditor extends AbstractConfigurationEditor {

    /** The id the generic editor is registered under. */
    public static final String ID = "com.ralletix.ui.configuration.editor";

    /**
     * Creates the editor.
     */
    public GenericConfigurationEditor() {
        super();
        // The configuration is installed after super() has run, so the preference store it reads
        // comes from the constructed base editor.
        installViewerConfiguration(new BaseSourceViewerConfiguration(getPreferenceStore()));
    }
}
