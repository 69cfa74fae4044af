package com.ralletix.core;

/**
 * An exception raised when a resource supplied with the product cannot be loaded.
 */
public class ResourceException extends RalletixException {

    private static final long serialVersionUID = 1L;

    /**
     * The params fill the %s slots of the code's message, in order.
     */
    public ResourceException(ResourceErrorCode code, Throwable cause, Object... params) {
        super(code, cause, params);
    }

    /**
     * Used when there is no underlying cause to chain.
     */
    public ResourceException(ResourceErrorCode code, Object... params) {
        // When a Throwable comes right after the code, the other constructor is chosen and it
        // becomes the cause, not a message parameter.
        super(code, params);
    }
}
