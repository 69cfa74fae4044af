package com.ralletix.junos.core;

/**
 * Raised when a configuration cannot be added to the search index; the configuration itself is
 * unaffected, so callers report it as a warning.
 */
public class IndexingException extends RuntimeException {

    /**
     * RuntimeException is Serializable, so a fixed version id is declared.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @param message
     *            what failed, naming the configuration
     * @param cause
     *            the failure of the index or of the parse that fed it
     */
    public IndexingException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
