package com.ralletix.core;

/**
 * A step of formatting applied to each element written: it may change the element's text.
 *
 * @param <T> the kind of element the step formats
 */
public interface FormatStep<T> {

    /**
     * Returns the text of the element as this step formats it.
     */
    String apply(T element, String text);
}
