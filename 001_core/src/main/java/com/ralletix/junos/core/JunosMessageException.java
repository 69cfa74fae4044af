/*
 * Carries a Junos message and its tokens, with an optional cause, up to the core MessageException.
 * Each constructor hands its arguments on unchanged, for messages of either JunosMessage or
 * JunosSessionMessage.
 */
package com.ralletix.junos.core;

public class JunosMessageException extends com.ralletix.core.MessageException {
    public JunosMessageException(final JunosMessage message, final Object... tokens) {
        super(message, tokens);
    }

    public JunosMessageException(final JunosMessage message, final Throwable cause, final Object... tokens) {
        super(message, cause, tokens);
    }

    /**
     * The same for the session and response messages of JunosSessionMessage.
     */
    public JunosMessageException(final JunosSessionMessage message, final Object... tokens) {
        super(message, tokens);
    }

    public JunosMessageException(final JunosSessionMessage message, final Throwable cause, final Object... tokens) {
        super(message, cause, tokens);
    }
}
