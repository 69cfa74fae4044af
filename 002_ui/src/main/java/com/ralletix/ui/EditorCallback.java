package com.ralletix.ui;

import org.eclipse.core.runtime.IStatus;

/**
 * Receives the outcome of the background work an edit input does for its editor: the end of
 * opening the configuration and each refresh of it.
 */
public interface EditorCallback {

    /**
     * Called once the configuration has been opened, or has failed to open.
     *
     * @param status
     *     the outcome of opening.
     */
    void opened(IStatus status);

    /**
     * Called after the configuration held by the input has been read again.
     */
    void refreshed();
}
