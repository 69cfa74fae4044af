package com.ralletix.ui;

import com.ralletix.core.Severity;

import org.eclipse.core.runtime.IStatus;

/**
 * Maps the severities of operation results to those of workbench statuses.
 */
public final class StatusUtil {

    private StatusUtil() {
    }

    /**
     * Returns the status severity of a result severity.
     *
     * @param severity
     *     the result severity, or {@code null} for none.
     * @return the {@link IStatus} severity.
     */
    public static int toStatusSeverity(Severity severity) {
        // Null maps to OK, and so does any severity not listed below, so nothing unknown is raised
        // to a warning or error.
        if (severity == null) {
            return IStatus.OK;
        }
        switch (severity) {
        case ERROR:
            return IStatus.ERROR;
        case WARNING:
            return IStatus.WARNING;
        case INFO:
            return IStatus.INFO;
        default:
            return IStatus.OK;
        }
    }
}
