package com.ralletix.core;

/**
 * The token that opens or ends a statement.
 */
public class TerminatorToken extends Terminator {

    protected TerminatorToken() {
    }

    public TerminatorToken(final String label) {
        super(label);
    }

    public TerminatorToken(final char label) {
        super(label);
    }

    @Override
    protected Token newCopy() {
        // This is overridden again so that copies of a TerminatorToken keep that class.
        return new TerminatorToken();
    }
}
