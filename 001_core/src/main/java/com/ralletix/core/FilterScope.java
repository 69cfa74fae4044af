package com.ralletix.core;

/**
 * The part of a schema that a filtering pass works within.
 */
public interface FilterScope {
}
