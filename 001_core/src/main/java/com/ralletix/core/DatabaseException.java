package com.ralletix.core;

/**
 * An exception raised when work on the local database fails or is cancelled.
 */
public class DatabaseException extends RalletixException {

    /**
     * A fixed serial version, so serialized instances stay readable while the fields are
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The params fill the %s slots of the code's message, in order.
     */
    public DatabaseException(DatabaseErrorCode code, Throwable cause, Object... params) {
        super(code, cause, params);
    }

    /**
     * Used when there is no underlying cause to chain.
     */
    public DatabaseException(DatabaseErrorCode code, Object... params) {
        super(code, params);
    }
}
