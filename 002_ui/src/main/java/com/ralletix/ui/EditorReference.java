package com.ralletix.ui;

/**
 * Refers to the edit input of an open editor as a point its configuration is compared at: the
 * configuration as the editor holds it now.
 */
public interface EditorReference extends ComparePoint {

    /**
     * Returns the edit input referred to.
     *
     * @return the edit input.
     */
    AbstractConfigEditor getEditor();
}
