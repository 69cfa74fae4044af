package com.ralletix.core;

/**
 * A progress lock with a name that says what it guards.
 */
public class NamedProgressLock extends ProgressLock {

    /**
     * The name is passed on unchanged; the class adds no behaviour.
     */
    public NamedProgressLock(String name) {
        super(name);
    }
}
