package com.ralletix.core;

/**
 * Chooses which of the children of a schema node a filter keeps.
 */
public interface ChildChoice {
}
