package com.ralletix.core;

/**
 * A token that opens or ends a part of the configuration, such as a brace or a semicolon.
 */
public class Terminator extends Token {

    protected Terminator() {
    }

    public Terminator(final String label) {
        super(label);
    }

    public Terminator(final char label) {
        super(label);
    }

    @Override
    protected Token newCopy() {
        // newCopy gives an empty instance of the same class, so a copy stays a Terminator.
        return new Terminator();
    }
}
