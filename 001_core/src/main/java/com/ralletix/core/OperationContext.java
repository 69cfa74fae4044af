package com.ralletix.core;

/**
 * The context operations on a configuration run in: they take it as a lock in turn, so that one
 * operation at a time changes the configuration.
 */
public class OperationContext extends ProgressLock implements PartFactory {

    public OperationContext() {
        // The name used for contexts created without one.
        super("configuration operations");
    }

    public OperationContext(String name) {
        super(name);
    }
}
