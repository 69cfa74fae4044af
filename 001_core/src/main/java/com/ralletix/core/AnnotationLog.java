package com.ralletix.core;

import org.slf4j.Logger;

/**
 * Logs the annotations of a schema part, which arrive as an exception holding their text, through {@link LogUtil}.
 */
public final class AnnotationLog {

    /**
     * Only static helpers; the class is never instantiated.
     */
    private AnnotationLog() {
    }

    /**
     * Logs the annotations at debug level: they describe the schema, they are no failure.
     */
    public static void log(Logger logger, CodedException annotations) {
        LogUtil.debug(logger, annotations);
    }
}
