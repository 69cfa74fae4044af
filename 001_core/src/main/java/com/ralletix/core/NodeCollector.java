package com.ralletix.core;

/**
 * Collects the nodes of a path or statement of a configuration, each with its label, together
 * with their text.
 *
 * @param <T>
 *            the type of the collected nodes
 */
public class NodeCollector<T> extends TextCollector<Part> {
}
