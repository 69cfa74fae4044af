package com.ralletix.core;

/**
 * A session job that loads something for a caller, such as a configuration.
 */
public abstract class Task extends SessionJob {

    protected Task(String name) {
        super(name);
    }
}
