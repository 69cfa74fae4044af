package com.ralletix.core;

/**
 * The tokens a container produced when it was parsed or formatted, from its first to its last
 * token location.
 */
public class TokenSpan extends ParsedContent {

    /**
     * The start and end locations are kept by the superclass; the getters below only give its
     * values other names.
     */
    public TokenSpan(final ContentItem owner, final TokenLocation start, final TokenLocation end) {
        super(owner, start, end);
    }

    /**
     * @return the location of the first token
     */
    public TokenLocation getStart() {
        return getStartSpan();
    }

    /**
     * @return the location of the last token
     */
    public TokenLocation getEnd() {
        return getEndSpan();
    }
}
