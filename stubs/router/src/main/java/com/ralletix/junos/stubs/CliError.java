package com.ralletix.junos.stubs;

/**
 * A command the router refuses: the message lines it prints ("error: ...", "syntax error.") and
 * the column of the command line a caret line points at, or -1 for none.
 */
final class CliError extends RuntimeException {

    private static final long serialVersionUID = 1L;

    final int column;

    CliError(String message) {
        this(-1, message);
    }

    CliError(int column, String message) {
        super(message);
        this.column = column;
    }
}
