package com.ralletix.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a label text into its words: words are separated by white space, and a double-quoted
 * text is one word, in which a backslash escapes the next character.
 */
public class LabelTokenizer {

    private final String text;
    private final boolean keepQuotes;

    /**
     * @param text
     *            the text to split
     * @param keepQuotes
     *            true to keep the quotes around a quoted word, false to drop them
     */
    public LabelTokenizer(final String text, final boolean keepQuotes) {
        this.text = text;
        this.keepQuotes = keepQuotes;
    }

    /**
     * @return the words of the text
     */
    public String[] tokenize() {
        final List<String> words = new ArrayList<String>();
        final StringBuilder word = new StringBuilder();
        boolean inWord = false;
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            if (quoted) {
                // A backslash as the last character has nothing to escape, so it is kept as a
                // plain character.
                if (c == '\\' && i + 1 < text.length()) {
                    if (keepQuotes) {
                        word.append(c);
                    }
                    // The escaped character is skipped past, so an escaped quote does not close
                    // the quoted text.
                    word.append(text.charAt(++i));
                } else if (c == '"') {
                    quoted = false;
                    if (keepQuotes) {
                        word.append(c);
                    }
                } else {
                    word.append(c);
                }
            } else if (Character.isWhitespace(c)) {
                // Runs of white space give no empty words.
                if (inWord) {
                    words.add(word.toString());
                    word.setLength(0);
                    inWord = false;
                }
            } else {
                // An opening quote starts a word, so "" gives one empty word.
                inWord = true;
                if (c == '"') {
                    quoted = true;
                    if (keepQuotes) {
                        word.append(c);
                    }
                } else {
                    word.append(c);
                }
            }
        }
        // An unclosed quote makes the rest of the text, spaces included, one word.
        if (inWord) {
            words.add(word.toString());
        }
        return words.toArray(new String[0]);
    }
}
