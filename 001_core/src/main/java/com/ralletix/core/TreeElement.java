package com.ralletix.core;

/**
 * An element of the schema tree, as returned by a schema node for its children.
 */
public interface TreeElement {
}
