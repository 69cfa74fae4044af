package com.ralletix.core;

/**
 * Holds one value that a method finds for its caller.
 *
 * @param <T>
 *            the value type
 */
public interface Holder<T> {
}
