package com.ralletix.core;

/**
 * A set of configuration items already present, as handed to schema matching.
 *
 * @param <T>
 *            the item type
 */
public interface ItemSet<T> {
}
