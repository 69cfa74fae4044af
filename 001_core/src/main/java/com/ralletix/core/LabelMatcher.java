package com.ralletix.core;

import java.util.Arrays;

/**
 * Matches the labels of a part against the start of a list of words, as a path is resolved one
 * part at a time. By default each label must equal its word.
 */
public class LabelMatcher {

    /**
     * @param labels
     *            the labels of the part
     * @param words
     *            the words still to be resolved
     * @return {@link CoreUtil#FULL_MATCH} when the labels match all the words, the words after
     *         the labels when they match the first words only, or null when they do not match
     */
    public String[] match(final String[] labels, final String[] words) {
        final int consumed = consume(labels, words);
        // A negative count means a label differed from its word, or there were more labels than
        // words.
        if (consumed < 0) {
            return null;
        }
        // All the words were taken, so FULL_MATCH is returned rather than an empty array. If the
        // labels and the words are both empty, this is also the result.
        if (consumed == words.length) {
            return CoreUtil.FULL_MATCH;
        }
        // For labels [a] and words [a, b, c], this returns [b, c]. Empty labels return a copy of
        // all the words.
        return Arrays.copyOfRange(words, consumed, words.length);
    }

    /**
     * Matches each label with the next word.
     *
     * @return the number of words the labels took, or -1 when they do not match
     */
    protected int consume(final String[] labels, final String[] words) {
        // More labels than words can never match, and this check also keeps words[i] within bounds
        // below.
        if (labels.length > words.length) {
            return -1;
        }
        for (int i = 0; i < labels.length; i++) {
            if (!matches(labels[i], words[i])) {
                return -1;
            }
        }
        return labels.length;
    }

    /**
     * @return true when the word stands for the label
     */
    public boolean matches(final String label, final String word) {
        // A null label matches no word, and a null word matches no label.
        return label != null && label.equals(word);
    }
}
