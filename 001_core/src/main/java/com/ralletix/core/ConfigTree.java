package com.ralletix.core;

/**
 * A configuration tree in which sections are looked up by path.
 */
public interface ConfigTree {

    /**
     * Finds the element at the given path; when partial, the nearest element above it is taken
     * for a path that goes further than the tree.
     */
    ConfigElement find(String path, boolean partial);

    /**
     * Resolves a path to a reference holding the element it names, or holding null.
     */
    PartReference<ConfigElement> findByPath(String path);
}
