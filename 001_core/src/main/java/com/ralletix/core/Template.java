package com.ralletix.core;

/**
 * The text of a command to send to a device, with the context it is filled from; its
 * {@link Object#toString()} gives the command line.
 *
 * @param <T>
 *            the type of the context the text is filled from
 */
public interface Template<T> {
}
