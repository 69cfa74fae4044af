package com.ralletix.core;

/**
 * A kind of node that parsing of a part may produce.
 *
 * @param <T>
 *            the node type
 */
public interface NodeKind<T> {
}
