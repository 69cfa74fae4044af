package com.ralletix.ui;

import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * A text editor whose document carries annotations, which its annotation actions work on.
 */
public interface AnnotatedEditor extends ITextEditor {

    /**
     * Returns the annotation model of the editor's current input.
     *
     * @return the annotation model, or {@code null} if there is none.
     */
    IAnnotationModel getAnnotationModel();
}
