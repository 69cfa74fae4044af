package com.ralletix.core;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the logger of the core for entries that belong to no single class.
 */
public final class CoreLog {

    /**
     * Not instantiable. Only the static logger is used.
     */
    private CoreLog() {
    }

    /**
     * The core's own logger.
     */
    public static final Logger logger = LoggerFactory.getLogger("com.ralletix.core");
}
