package com.ralletix.core;

/**
 * Iterates over the parts of a configuration tree and reports them to a callback.
 *
 * @param <T>
 *            the part type
 */
public interface PartIterator<T> {
}
