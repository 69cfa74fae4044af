package com.ralletix.core;

/**
 * Reads and writes one property of a node, so that code copying nodes can move the property
 * without knowing it.
 *
 * @param <N>
 *            the type of the node
 * @param <V>
 *            the type of the property
 */
public interface PropertyAccessor<N, V> {

    /**
     * @param node
     *            the node
     * @return the property's value in the node
     */
    V get(N node);

    /**
     * @param node
     *            the node
     * @param value
     *            the new value of the property
     */
    void set(N node, V value);
}
