package com.ralletix.ui;

/**
 * The open editor of a router's configuration, which the jobs of a save report to.
 */
public class ConfigurationView {

    private final AbstractConfigurationEditor editor;

    /**
     * Creates the view of an editor.
     *
     * @param editor
     *     the editor, or {@code null} when the router has no open editor.
     */
    public ConfigurationView(AbstractConfigurationEditor editor) {
        // Null is kept when the router has no open editor, so every caller of getEditor has to
        // check for it.
        this.editor = editor;
    }

    /**
     * Returns the editor.
     *
     * @return the editor, or {@code null}.
     */
    public AbstractConfigurationEditor getEditor() {
        return editor;
    }
}
