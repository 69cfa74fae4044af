package com.ralletix.core;

/**
 * An exception raised by the core for a failure the user can act on, such as a configuration that is not cached for offline use.
 */
public class CoreException extends RalletixException {

    private static final long serialVersionUID = 1L;

    /**
     * The params fill the %s slots of the code's message, in order.
     */
    public CoreException(CoreErrorCode code, Throwable cause, Object... params) {
        super(code, cause, params);
    }

    /**
     * Used when there is no underlying cause to chain.
     */
    public CoreException(CoreErrorCode code, Object... params) {
        // Without a cause, the params still fill the code's %s slots. CoreErrorCode texts take
        // two.
        super(code, params);
    }
}
