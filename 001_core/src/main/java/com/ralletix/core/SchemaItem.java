package com.ralletix.core;

/**
 * An item of a schema tree, as offered for completion: either a whole schema or a part of one.
 */
public interface SchemaItem {

    /**
     * Returns whether the item is a whole schema rather than a part of one.
     */
    boolean isSchema();
}
