package com.ralletix.core;

/**
 * Listens to the configuration items reached while a part and its related parts are visited;
 * it is the {@link Visitor} of those items.
 *
 * @param <T>
 *            the item type
 */
public interface ItemListener<T> extends Visitor<T> {
}
