package com.ralletix.core;

/**
 * A task lock with a name that says what it guards.
 */
public class NamedTaskLock extends TaskLock {

    /**
     * The name is passed on unchanged; the class adds no behaviour.
     */
    public NamedTaskLock(String name) {
        super(name);
    }
}
