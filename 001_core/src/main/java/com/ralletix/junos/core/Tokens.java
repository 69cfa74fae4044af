package com.ralletix.junos.core;

/**
 * The statement options that the editor toggles on a statement, and which of them is the default.
 */
public final class Tokens {

    /**
     * The option the editor toggles by default: deactivating a statement. It is written directly
     * before the statement's own name, after any other option the statement carries.
     */
    public static final String DEFAULT_TOKEN = JunosSyntax.INACTIVE;

    /**
     * Holds constants only; the private constructor keeps anything from creating an instance.
     */
    private Tokens() {
    }
}
