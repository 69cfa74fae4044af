package com.ralletix.core;

/**
 * A piece of the configuration model as the section code handles it: it has labels to match a
 * path against, a start in the text, and adds its text to a section's check sum.
 */
public interface ModelPart {

    /**
     * Adds the text of this piece to a check sum.
     *
     * @param builder
     *            the check sum being built
     */
    void appendCheckSum(CheckSumBuilder builder);

    /**
     * @return the labels a path is matched against, in order
     */
    String[] getParameterLabels();

    /**
     * @return where this piece starts in the text
     */
    Position getStartMarker();

    /**
     * @return whether this piece is a parameter of a statement
     */
    boolean isParameter();

    /**
     * Matches the labels of a path against this piece.
     *
     * @param labels
     *            the labels still to be matched
     * @param matcher
     *            the way labels are compared
     * @return the match, with the labels this piece left unmatched
     */
    LabelMatch match(String[] labels, LabelMatcher matcher);
}
