package com.ralletix.core;

/**
 * A part made from one token of the configuration text: a leaf whose label is the token's text.
 * The parser creates one for each token it keeps and places it by the token's position.
 */
public class TextPart extends ConfigurationPart {

    private final String text;

    /**
     * @param text
     *            the text of the token
     */
    public TextPart(final String text) {
        this.text = text;
    }

    @Override
    public String getLabel() {
        return this.text;
    }

    /**
     * A token part answers to its own text.
     */
    @Override
    public String[] getParameterLabels() {
        return new String[] { this.text };
    }

    /**
     * The text of a token is the whole content of the part, so parsing it again finds the part
     * itself, complete; the result says where the location lies relative to the token.
     */
    @Override
    protected ParseResult<TextPart> parseContent(final TextRange range, final Position location,
            final PartReference<? extends Part>[] dependencies) {
        final RelativePosition relation = getStart() == null || getEnd() == null ? RelativePosition.OVERLAP
                : Ranges.compare(location, new TextRange(getStart(), getEnd()));
        final TextPart part = this;
        return new ParseResult<TextPart>() {

            @Override
            public TextPart getPart() {
                return part;
            }

            @Override
            public MatchKind getMatchKind() {
                return relation;
            }

            @Override
            public boolean isComplete() {
                return true;
            }
        };
    }

    @Override
    protected ConfigurationPart createFreshPart() {
        return new TextPart(this.text);
    }
}
