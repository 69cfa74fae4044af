package com.ralletix.core;

/**
 * Refers to the part found at a place in the configuration text, together with the part that
 * owns it and how the place lies relative to the part: inside it (OVERLAP), after it (AFTER) or
 * before it (BEFORE). When the part is parsed again, the reference is moved to the new part.
 *
 * @param <T>
 *            the type of the owning part
 */
public class PartReference<T> extends Reference<Part> implements ParseResult {

    private final T owner;

    private final RelativePosition relation;

    /**
     * @param owner
     *            the part that owns the part referred to
     * @param part
     *            the part referred to, or null if the owner has none near the place
     * @param relation
     *            where the place lies relative to the part
     */
    public PartReference(final T owner, final Part part, final RelativePosition relation) {
        // The part is held as the reference's target, and getPart and isComplete read it back from
        // there.
        super(part);
        this.owner = owner;
        this.relation = relation;
    }

    /**
     * @return the part that owns the part referred to
     */
    public T getOwner() {
        return this.owner;
    }

    /**
     * @return the part referred to, or null
     */
    public Part getPart() {
        return getTarget();
    }

    /**
     * @return where the place lies relative to the part: BEFORE, OVERLAP or AFTER
     */
    public RelativePosition getRelation() {
        return this.relation;
    }

    /**
     * Read as the result of parsing at the location: where the location lies relative to the
     * part found there.
     */
    @Override
    public MatchKind getMatchKind() {
        // The relation doubles as the match kind, so a BEFORE or AFTER result still carries its
        // part.
        return this.relation;
    }

    /**
     * Read as the result of parsing at the location: complete when a part was found there.
     */
    @Override
    public boolean isComplete() {
        // A null part makes the result incomplete, whatever relation was given.
        return getTarget() != null;
    }
}
