package com.ralletix.core;

/**
 * A part of a configuration as the editor climbs from a statement to the statements around it,
 * telling whether it is one entry of a repeated statement.
 */
public interface ConfigScope {

    /**
     * Returns whether the part is one entry of a repeated statement, named among its siblings by
     * one of its values.
     */
    boolean isRowInstance();
}
