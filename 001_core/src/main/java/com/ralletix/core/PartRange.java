package com.ralletix.core;

/**
 * The range of text covered by parts of the tree: from the start of a first part to the end of a
 * last one, or the room between two parts.
 */
public class PartRange extends TextRange implements ParseResult {

    private final Locatable owner;

    /**
     * Creates the range from the start of the first part to the end of the last.
     */
    public PartRange(final Locatable first, final Locatable last) {
        this(first, last, true);
    }

    /**
     * Creates the range of two parts: with {@code inclusive} it covers both parts, otherwise it is
     * the room between the end of the first and the start of the second.
     */
    public PartRange(final Locatable first, final Locatable last, final boolean inclusive) {
        // For first at 2:1–2:9 and last at 4:1–4:6, inclusive gives 2:1–4:6 and exclusive gives
        // 2:9–4:1.
        super(inclusive ? first.getStart() : first.getEnd(), inclusive ? last.getEnd() : last.getStart());
        // The owner is the first part in both modes.
        this.owner = first;
    }

    /**
     * Creates the range of a part between two of its positions.
     */
    public PartRange(final Locatable owner, final Position start, final Position end) {
        super(start, end);
        this.owner = owner;
    }

    /**
     * @return the part the range belongs to: the first part it covers
     */
    public Locatable getOwner() {
        return owner;
    }

    /**
     * The part reached by the parse that produced the range is the part it belongs to.
     */
    @Override
    public Object getPart() {
        return owner;
    }

    /**
     * The range is taken from the part's own text, so the parsed position lies inside it.
     */
    @Override
    public MatchKind getMatchKind() {
        // This is always OVERLAP, whatever place was parsed.
        return RelativePosition.OVERLAP;
    }

    /**
     * The parse got through when the range has both of its ends.
     */
    @Override
    public boolean isComplete() {
        // An end passed in as null is kept as null; the range then counts as incomplete and does
        // not fail.
        return getStart() != null && getEnd() != null;
    }
}
