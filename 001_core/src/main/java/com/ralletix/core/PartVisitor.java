package com.ralletix.core;

/**
 * A {@link Visitor} of the parts of a configuration tree, as passed to the part walks; the part
 * type says which parts it is given.
 *
 * @param <T>
 *            the type of the visited parts
 */
public interface PartVisitor<T> extends Visitor<T> {
}
