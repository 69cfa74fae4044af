package com.ralletix.junos.core;

/**
 * Exception carrying a JunosMessage whose format placeholders are filled from tokens.
 */
public class JunosException2 extends com.ralletix.core.MessageException {
    public JunosException2(final JunosMessage message, final Object... tokens) {
        super(message, tokens);
    }

    public JunosException2(final JunosMessage message, final Throwable cause, final Object... tokens) {
        super(message, cause, tokens);
    }

    /**
     * The same for the session and response messages of JunosSessionMessage.
     */
    public JunosException2(final JunosSessionMessage message, final Object... tokens) {
        super(message, tokens);
    }

    public JunosException2(final JunosSessionMessage message, final Throwable cause, final Object... tokens) {
        super(message, cause, tokens);
    }
}
