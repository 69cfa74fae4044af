package com.ralletix.core;

/**
 * Resolves a path whose words may each hold several labels joined by spaces, as a quoted name
 * of an edit path does: a word matches as many labels as it holds, and labels may also come one
 * per word.
 */
public class AggregatingMatcher extends LabelMatcher {

    /**
     * Returns how many words matched all the labels, or -1 when the words run out or any part
     * differs; labels a, b, c against words "a b", "c" give 2.
     */
    @Override
    protected int consume(final String[] labels, final String[] words) {
        int label = 0;
        int word = 0;
        while (label < labels.length) {
            if (word >= words.length) {
                return -1;
            }
            // Runs of spaces count as one separator once the word is trimmed.
            final String[] parts = words[word].trim().split(" +");
            if (label + parts.length > labels.length) {
                return -1;
            }
            for (String part : parts) {
                if (!matches(labels[label], part)) {
                    return -1;
                }
                label++;
            }
            word++;
        }
        return word;
    }
}
