package com.ralletix.ui;

/**
 * Refers to the edit input of an open editor, for work such as comparing two configurations.
 */
public interface EditorReference {

    /**
     * Returns the edit input referred to.
     *
     * @return the edit input.
     */
    AbstractConfigEditor getEditor();
}
