package com.ralletix.core;

/**
 * Maps the elements of a schema tree, one by one, to their filtered form.
 */
public interface ElementFilter {

    /**
     * Returns the element as the filter maps it under the given parent (null for none).
     */
    TreeElement apply(TreeElement element, Object parent, TaskContext context);
}
