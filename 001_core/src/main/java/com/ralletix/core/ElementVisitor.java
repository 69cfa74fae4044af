package com.ralletix.core;

/**
 * A {@link Visitor} of the elements of a configuration section (its options, parameters and
 * child sections), as passed to the section walks.
 *
 * @param <T>
 *            the type of the visited elements
 */
public interface ElementVisitor<T> extends Visitor<T> {
}
