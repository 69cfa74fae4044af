package com.ralletix.core;

/**
 * Receives the items of a walk over a tree, one call per item. A visitor steers the walk by what
 * it throws from {@link #visit(Object)}: a {@link SkipSubtreeException} leaves out the children
 * of the item just visited, a {@link VisitStopException} (or {@link VisitAbortedException}) ends
 * the walk and reaches the code that started it.
 *
 * @param <T>
 *            the type of the visited items
 */
public interface Visitor<T> {

    /**
     * Called once for each item of the walk, before its children.
     *
     * @param item
     *            the item reached
     */
    void visit(T item);
}
