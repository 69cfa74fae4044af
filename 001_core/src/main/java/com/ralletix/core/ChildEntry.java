package com.ralletix.core;

/**
 * An entry for a child below a node of the configuration schema.
 */
public interface ChildEntry {

    /**
     * Sets the lock that readers of the entry take, shared with the schema it belongs to.
     */
    void setReadLock(ProgressLock readLock);
}
