package com.ralletix.core;

/**
 * Parses the text of one kind of node of the configuration tree.
 */
public interface NodeParser<T> {
}
