package com.ralletix.ui;

/**
 * Base of the editor support that a configuration language contributes to the configuration
 * editors.
 */
public abstract class EditorSupport {

    /**
     * Creates the editor support.
     */
    protected EditorSupport() {
        // Protected: only subclasses create editor support; there is no state to set up.
        super();
    }
}
