package com.ralletix.core;

/**
 * The place in the configuration tree that help and completion are worked out for.
 */
public interface TraverserContext {

    /**
     * @return whether the context is the top of the configuration tree
     */
    boolean isRoot();

    /**
     * Resolves an option typed in this context to its full name.
     *
     * @param precedingOptions
     *            the options before it, joined
     * @param option
     *            the option as typed
     * @return the option's full name
     */
    String resolveOption(String precedingOptions, String option);
}
