package com.ralletix.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Takes the errors a part reports while the parser recovers from bad input: the messages the part
 * words, and whether the part recovered from the error itself, so that the parser does not go on
 * to its own recovery.
 */
public class ErrorHandler {

    private final List<String> errors = new ArrayList<>();
    /**
     * Once set, this stays true; nothing here clears it.
     */
    private boolean recovered;

    /**
     * Records an error message for the input being parsed.
     */
    public void reportError(String message) {
        // Messages are kept in the order reported, duplicates included.
        errors.add(message);
    }

    /**
     * Takes an error that a part did not word itself: its description is recorded as the error
     * message.
     */
    public void handle(Exception error) {
        // An error without a message is recorded by its class's simple name.
        reportError(ExceptionUtil.describe(error));
    }

    /**
     * Notes that the error was dealt with and parsing may go on.
     */
    public void recover() {
        this.recovered = true;
    }

    /**
     * Returns the error messages recorded, oldest first.
     */
    public List<String> getErrors() {
        // A read-only view that shows errors reported later too.
        return Collections.unmodifiableList(errors);
    }

    /**
     * Returns true once a part has recovered from the error.
     */
    public boolean isRecovered() {
        return recovered;
    }
}
