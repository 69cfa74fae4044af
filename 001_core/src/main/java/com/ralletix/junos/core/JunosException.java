package com.ralletix.junos.core;

import com.ralletix.core.CodedException;

/**
 * This exception class is used to propagate errors encountered during 
 * processing of Junos schemas.
 */
public class JunosException extends CodedException {

    /**
     * The params fill the %s slots of the code's message, in order, so their number must match
     * that message.
     */
    public JunosException(JunosErrorCode code, Throwable cause, Object... params) {
        super(code, cause, params);
    }

    /**
     * Used when there is no underlying cause to chain.
     */
    public JunosException(JunosErrorCode code, Object... params) {
        super(code, params);
    }

    /**
     * Carries a command list error code together with its formatting parameters.
     */
    public JunosException(CommandListError error, Object... params) {
        super(error, params);
    }

    public JunosException(final CommandListError error,
            final Throwable cause, final Object... params) {
        super(error, cause, params);
    }
}
