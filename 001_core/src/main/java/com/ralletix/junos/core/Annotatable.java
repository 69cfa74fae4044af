package com.ralletix.junos.core;

import com.ralletix.core.FormatResult;
import com.ralletix.core.Position;

/**
 * A part that takes an annotation: it gives the edit of the text that makes its annotation and,
 * once it has one, the place in the annotation's text where typing goes on.
 */
public interface Annotatable {

    /**
     * @return the edit that makes the part's annotation, or null when it has one
     */
    FormatResult getEdit();

    /**
     * @return whether the part has an annotation whose text can be edited
     */
    boolean hasTarget();

    /**
     * @return where the text of the part's annotation starts
     */
    Position getTarget();
}
