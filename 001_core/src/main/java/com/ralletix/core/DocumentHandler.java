package com.ralletix.core;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Reads one kind of configuration document from a session, such as the active or the candidate
 * configuration of a router.
 */
public interface DocumentHandler extends DocumentSource, ConfigurationType {

    /**
     * Returns whether the handler can read its document through the session.
     */
    boolean canOpen(Session session, IProgressMonitor monitor);

    /**
     * Reads the handler's document through the session.
     */
    SourceDocument readDocument(Session session, IProgressMonitor monitor);

    /**
     * Returns whether a failed read reports the failure instead of falling back to a cached copy.
     */
    default boolean isRevertible() {
        // False unless overridden, so by default a failed read falls back to a cached copy.
        return false;
    }

    /**
     * Returns whether the handler's document is the one opened when none is asked for.
     */
    default boolean isDefault() {
        // Only a handler that overrides this is opened when none is asked for.
        return false;
    }

    /**
     * Returns the label shown for the handler: the name of its kind of configuration.
     */
    default String getLabel() {
        // The label and the short name are both the type name unless overridden.
        return getTypeName();
    }

    @Override
    default String getShortName() {
        return getTypeName();
    }
}
