package com.ralletix.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a command line into its option words: words are separated by spaces, a quoted text is
 * one word, and each word goes through the replacement tables added.
 */
public class CommandTokenizer {

    private final String line;

    private final List<ReplacementTable> replacements = new ArrayList<>();

    public CommandTokenizer(String line) {
        // A null line gives no words.
        this.line = line != null ? line : "";
    }

    /**
     * Adds a table whose replacements are applied to every word.
     */
    public void addReplacements(ReplacementTable table) {
        replacements.add(table);
    }

    /**
     * The words of the line.
     */
    public List<String> tokenize() {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        boolean quoted = false;
        boolean inWord = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            // The quote itself stays in the word, so even an empty pair "" makes a word.
            if (c == '"') {
                quoted = !quoted;
                inWord = true;
                word.append(c);
            } else if (c == ' ' && !quoted) {
                if (inWord) {
                    words.add(replace(word.toString()));
                    word.setLength(0);
                    inWord = false;
                }
            } else {
                word.append(c);
                inWord = true;
            }
        }
        // An unclosed quote makes the rest of the line part of one word.
        if (inWord) {
            words.add(replace(word.toString()));
        }
        return words;
    }

    private String replace(String word) {
        String result = word;
        for (ReplacementTable table : replacements) {
            // Tables apply in the order they were added, each to the output of the one before.
            result = table.replace(result);
        }
        return result;
    }
}
