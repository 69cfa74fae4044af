package com.ralletix.core;

/**
 * The severities of status line messages, as {@link Severity} gives them.
 */
public final class StatusSeverity {

    /**
     * This is the very constant of Severity, so the two compare equal with ==.
     */
    public static final Severity ERROR = Severity.ERROR;

    private StatusSeverity() {
    }
}
