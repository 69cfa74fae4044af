package com.ralletix.core;

/**
 * Holds the configuration items that a part is copied from or into.
 */
public interface ItemContainer {
}
