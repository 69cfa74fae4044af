package com.ralletix.core;

/**
 * Something that readers lock while they read it.
 */
public interface ReadLockable {

    /**
     * The lock readers take.
     */
    ProgressLock getReadLock();
}
