package com.ralletix.core;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the loggers of the core that follow one kind of activity across classes.
 */
public final class CoreLoggers {

    /**
     * Not instantiable. These loggers are named by activity rather than by class.
     */
    private CoreLoggers() {
    }

    /**
     * The logger of noteworthy activity, such as schemas added to the database.
     */
    public static final Logger activity = LoggerFactory.getLogger("com.ralletix.core.activity");
}
