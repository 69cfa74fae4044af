package com.ralletix.core;

/**
 * Called back with the parts found while a configuration tree is iterated; the iteration is a
 * tree comparison, so the callback is the {@link DiffListener} of that comparison.
 *
 * @param <T>
 *            the part type
 */
public interface PartCallback<T> extends DiffListener<T> {
}
