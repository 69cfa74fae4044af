package com.ralletix.ui;

/**
 * The editor that presents an edit input; the input creates one to learn which workbench editor
 * opens it.
 */
public interface EditorPresenter {

    /**
     * Returns the id of the workbench editor that presents the input.
     *
     * @return the editor id.
     */
    String getEditorId();
}
