package com.ralletix.core;

/**
 * Links a node to one of its related nodes, such as a statement to its terminator, so that the
 * related node can be read and replaced; it is the {@link PropertyAccessor} of that relation.
 *
 * @param <N>
 *            the type of the node
 * @param <V>
 *            the type of the related node
 */
public interface NodeLink<N, V> extends PropertyAccessor<N, V> {
}
