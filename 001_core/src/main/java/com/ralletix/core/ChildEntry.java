package com.ralletix.core;

/**
 * An entry for a child below a node of the configuration schema.
 */
public interface ChildEntry {
}
