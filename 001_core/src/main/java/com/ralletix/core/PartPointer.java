package com.ralletix.core;

/**
 * Points at a part of the configuration tree on behalf of a part being parsed; it is a
 * {@link PartReference} that parsing moves on when it replaces the part.
 *
 * @param <T>
 *            the type of the owning part
 */
public class PartPointer<T> extends PartReference<T> {

    /**
     * @param owner
     *            the part that owns the part pointed at
     * @param part
     *            the part pointed at
     * @param relation
     *            where the place pointed at lies relative to the part
     */
    public PartPointer(final T owner, final Part part, final RelativePosition relation) {
        // All state lives in the reference: the part is its target, the owner and relation are
        // fields.
        super(owner, part, relation);
    }
}
