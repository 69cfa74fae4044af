package com.ralletix.core;

/**
 * Where the parsed content of a statement begins and ends: the points its leading annotation
 * and its trailing comment are parsed from, or the first and last token laid out.
 */
public class ParsedContent implements ParseResult {

    private final ContentItem owner;
    private final TokenLocation startSpan;
    private final TokenLocation endSpan;

    /**
     * Either span may be null; isComplete then reports that the parse stopped short.
     */
    public ParsedContent(final ContentItem owner, final TokenLocation startSpan, final TokenLocation endSpan) {
        this.owner = owner;
        this.startSpan = startSpan;
        this.endSpan = endSpan;
    }

    public ContentItem getOwner() {
        return owner;
    }

    public TokenLocation getStartSpan() {
        return startSpan;
    }

    public TokenLocation getEndSpan() {
        return endSpan;
    }

    /**
     * The part reached by the parse is the statement whose content was parsed.
     */
    @Override
    public Object getPart() {
        return owner;
    }

    /**
     * The content is the statement's own text, so the parsed position lies inside it.
     */
    @Override
    public MatchKind getMatchKind() {
        // Always OVERLAP, even when a span is missing and isComplete is false.
        return RelativePosition.OVERLAP;
    }

    /**
     * The parse got through when both the start and the end of the content were found.
     */
    @Override
    public boolean isComplete() {
        // getPart still gives the owner when this is false.
        return startSpan != null && endSpan != null;
    }
}
