package com.ralletix.core;

/**
 * The levels at which a message is logged.
 */
public enum LogLevel {
    /**
     * Declared most severe first, so ordinal order runs from ERROR down to DEBUG.
     */
    ERROR,
    WARN,
    DEBUG
}
