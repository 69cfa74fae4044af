package com.ralletix.core;

/**
 * Something a configuration section holds in its text: a token, a parameter or a child section.
 * It has a label and a start; its labels for path matching and its share of the check sum come
 * from its label.
 */
public abstract class ContentItem implements ModelPart {

    /**
     * One shared empty array, handed out for every item that has no label.
     */
    private static final String[] NO_LABELS = new String[0];

    /** The item's place among the items of its container, as the container last numbered them. */
    private int sequence;

    /**
     * Records the item's place among the items of its container.
     */
    public void setSequence(final int sequence) {
        this.sequence = sequence;
    }

    /**
     * @return where the item starts in the text
     */
    public abstract Position getStart();

    /**
     * @return the text the item stands for
     */
    public abstract String getLabel();

    /**
     * @return the name shown to the user, the label unless a subclass says otherwise
     */
    public String getDisplayName() {
        return getLabel();
    }

    @Override
    public Marker getStartMarker() {
        final Position start = getStart();
        // An item without a start has no marker. Otherwise the marker is empty, starting and
        // ending at the start.
        return start == null ? null : new Marker(start, start);
    }

    /**
     * An item answers to its own label; an item without a label answers to none.
     */
    @Override
    public String[] getParameterLabels() {
        final String label = getLabel();
        return label == null ? NO_LABELS : new String[] { label };
    }

    @Override
    public boolean isParameter() {
        return false;
    }

    @Override
    public void appendCheckSum(final CheckSumBuilder builder) {
        // The label alone makes the item's share, so two items with equal labels add the same.
        builder.append(getLabel());
    }

    /**
     * Matches the item's labels against the start of the given labels. No match leaves all the
     * labels unmatched; a match leaves the labels after the item's own.
     */
    @Override
    public LabelMatch match(final String[] labels, final LabelMatcher matcher) {
        final String[] remaining = matcher.match(getParameterLabels(), labels);
        // Null from the matcher means no match, so every given label stays unmatched.
        if (remaining == null) {
            return new LabelMatch(this, labels);
        }
        // FULL_MATCH is tested by identity, and an empty remainder is treated the same way:
        // nothing is left, so the match is complete.
        if (remaining == CoreUtil.FULL_MATCH || remaining.length == 0) {
            return new LabelMatch(this);
        }
        return new LabelMatch(this, remaining);
    }
}
