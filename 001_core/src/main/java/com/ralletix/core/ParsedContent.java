package com.ralletix.core;

/**
 * Where the parsed content of a statement begins and ends: the points its leading annotation
 * and its trailing comment are parsed from.
 */
public class ParsedContent {

    private final ContentItem owner;
    private final NodeSpan startSpan;
    private final NodeSpan endSpan;

    public ParsedContent(final ContentItem owner, final NodeSpan startSpan, final NodeSpan endSpan) {
        this.owner = owner;
        this.startSpan = startSpan;
        this.endSpan = endSpan;
    }

    public ContentItem getOwner() {
        return owner;
    }

    public NodeSpan getStartSpan() {
        return startSpan;
    }

    public NodeSpan getEndSpan() {
        return endSpan;
    }
}
