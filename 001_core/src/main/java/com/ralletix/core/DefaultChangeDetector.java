package com.ralletix.core;

/**
 * A {@link ChangeDetector} for one edit, made on behalf of the object that started it.
 */
public class DefaultChangeDetector extends ChangeDetector {

    private final Object source;

    /**
     * @param source
     *            the object the edit came from, or null
     */
    public DefaultChangeDetector(Object source) {
        // Kept as given. Null is allowed, so callers of getSource must check for it.
        this.source = source;
    }

    /**
     * @return the object the edit came from, or null
     */
    public Object getSource() {
        return source;
    }
}
