package com.ralletix.core;

import org.slf4j.Marker;

/**
 * The logger of a class whose entries are tagged with the context they were made in, such as the
 * configuration source being edited (see {@link LogContext#of(Object)}).
 */
public class ContextLogger extends MarkedLogger {

    private static final long serialVersionUID = 1L;

    public ContextLogger(Class<?> owner, Marker context) {
        // The context marker is handed on so that every entry this logger makes carries it.
        super(owner, context);
    }
}
