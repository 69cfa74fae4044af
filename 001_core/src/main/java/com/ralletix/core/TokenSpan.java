package com.ralletix.core;

/**
 * The tokens a container produced when it was parsed or formatted, from its first to its last
 * token location.
 */
public class TokenSpan implements ParseResult {

    private final ContentItem owner;
    private final TokenLocation start;
    private final TokenLocation end;

    public TokenSpan(final ContentItem owner, final TokenLocation start, final TokenLocation end) {
        this.owner = owner;
        this.start = start;
        this.end = end;
    }

    public ContentItem getOwner() {
        return owner;
    }

    public TokenLocation getStart() {
        return start;
    }

    public TokenLocation getEnd() {
        return end;
    }

    /**
     * The part reached by the parse is the container that produced the tokens.
     */
    @Override
    public Object getPart() {
        return owner;
    }

    /**
     * The tokens come from the container's own text, so the parsed position lies inside it.
     */
    @Override
    public MatchKind getMatchKind() {
        return RelativePosition.OVERLAP;
    }

    /**
     * The parse got through when both the first and the last token were laid out.
     */
    @Override
    public boolean isComplete() {
        return start != null && end != null;
    }
}
