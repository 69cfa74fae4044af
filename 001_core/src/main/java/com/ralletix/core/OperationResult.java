package com.ralletix.core;

/**
 * One result of an operation on a device: a message and how severe it is.
 */
public class OperationResult {

    private final Severity severity;

    private final String message;

    public OperationResult(Severity severity, String message) {
        this.severity = severity;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public Severity getSeverity() {
        return severity;
    }

    @Override
    public String toString() {
        return severity + ": " + message;
    }
}
