package com.ralletix.ui;

import org.eclipse.jface.text.TextViewer;

/**
 * A text editor that gives access to its text viewer, so that auto edits can drive content
 * assist in it.
 */
public interface SourceEditor {

    /**
     * Returns the viewer that shows the editor's document.
     *
     * @return the viewer, or {@code null} before the editor's controls exist.
     */
    TextViewer getViewer();
}
