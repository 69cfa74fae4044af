package com.ralletix.core;

/**
 * The tokens a container produced when it was parsed or formatted, from its first to its last
 * token location.
 */
public class TokenSpan {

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
}
