package com.ralletix.core;

/**
 * An entry of a configuration as a visitor that sends it to the router meets it: a statement
 * known by its path.
 */
public interface ConfigEntry {

    /**
     * Returns the path of the entry, its words separated by spaces; empty for the top.
     */
    String getPath();
}
