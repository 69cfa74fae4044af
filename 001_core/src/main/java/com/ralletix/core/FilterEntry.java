package com.ralletix.core;

/**
 * An entry of a schema part list that a filtering pass keeps or drops.
 */
public interface FilterEntry {
}
