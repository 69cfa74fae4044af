package com.ralletix.core;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A place to stop in a debugger when a check that should not fail fails; it also records the failure in the log with the stack that led to it.
 */
public final class Debug {

    private Debug() {
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(Debug.class);

    /**
     * Records a failed check at debug level, with the stack of the caller.
     */
    public static void onFailure() {
        // The exception is built only when debug logging is on, so a failed check costs nothing
        // otherwise.
        if (LOGGER.isDebugEnabled()) {
            // Never thrown. It only carries the caller's stack into the log entry.
            LOGGER.debug("Check failed", new IllegalStateException("check failed here"));
        }
    }
}
