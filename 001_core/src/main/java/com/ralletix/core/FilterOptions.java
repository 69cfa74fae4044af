package com.ralletix.core;

/**
 * The options of a filtering pass over a schema.
 */
public interface FilterOptions {
}
