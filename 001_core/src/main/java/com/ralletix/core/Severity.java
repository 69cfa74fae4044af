package com.ralletix.core;

/**
 * How severe a message or problem is, from least to most severe, so that {@code compareTo} orders
 * severities and the most severe of several is their maximum.
 */
public enum Severity {
    /**
     * Keep this declaration order: compareTo and taking the maximum depend on it, with NONE
     * lowest.
     */
    NONE,
    INFO,
    WARNING,
    ERROR
}
