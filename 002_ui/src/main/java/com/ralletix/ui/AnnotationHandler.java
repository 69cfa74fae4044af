package com.ralletix.ui;

import com.ralletix.core.ConfigNode;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.text.source.Annotation;

/**
 * Handles the problem annotations of parsing documents: it offers the quick fixes for the node
 * an annotation marks, in the quick assist of the editor and in its hovers.
 */
public abstract class AnnotationHandler implements ResolutionGenerator {

    /**
     * Returns whether this handler may fix an annotation: it handles the problem annotations that
     * parsing documents show.
     *
     * @param annotation
     *     the annotation.
     * @return {@code true} for a problem annotation.
     */
    public boolean canFix(Annotation annotation) {
        // Only the three problem annotation types of parsing documents can be fixed; annotations
        // of any other type are not.
        final String type = annotation.getType();
        return ParsingDocument.ERROR_ANNOTATION_TYPE.equals(type)
            || ParsingDocument.WARNING_ANNOTATION_TYPE.equals(type)
            || ParsingDocument.INFO_ANNOTATION_TYPE.equals(type);
    }

    /**
     * Returns the fixes for the node at an offset of a document.
     *
     * @param document
     *     the document.
     * @param offset
     *     the offset.
     * @return the fixes, empty if there is no node or no fix.
     */
    public Collection<QuickFix> getFixes(ParsingDocument document, int offset) {
        final ConfigNode node = document.getElementAt(offset, true);
        if (node == null) {
            // A new list is returned each time, so callers may add to it.
            return new ArrayList<QuickFix>();
        }
        // The fixes themselves come from the ResolutionGenerator this handler implements.
        return getFixes(node);
    }
}
