package com.ralletix.ui;

import com.ralletix.core.CommitSettings;

import org.eclipse.core.runtime.IStatus;

/**
 * Told when a commit job has committed a router's configuration. A commit made through an editor
 * hands the listener on as the editor's callback; of the editor's work it hears nothing but the
 * commit, so opening and refreshing leave it alone.
 */
public interface CommitListener extends EditorCallback {

    /**
     * Both editor callbacks are empty defaults, so an implementation supplies only onCommitted;
     * opening an editor and reading the configuration again after a commit never reach the
     * listener.
     */
    @Override
    default void opened(IStatus status) {
        // The listener hears of commits only.
    }

    @Override
    default void refreshed() {
        // The committed configuration read again after a commit is not a commit of its own.
    }

    /**
     * Called after a commit succeeded.
     *
     * @param configEditor
     *     the edit input whose configuration was committed, or {@code null} for a commit made
     *     without an editor.
     * @param options
     *     the options of the commit.
     */
    void onCommitted(AbstractConfigEditor configEditor, CommitSettings options);
}
