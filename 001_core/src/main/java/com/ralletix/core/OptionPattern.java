package com.ralletix.core;

import java.util.regex.Pattern;

/**
 * The leading words of a command, each given as a regular expression, such as
 * {@code help (topic|reference)}.
 */
public class OptionPattern {

    private final Pattern[] words;

    public OptionPattern(final String[] words) {
        this.words = new Pattern[words.length];
        for (int i = 0; i < words.length; i++) {
            // Compiled once here, so a bad expression fails when the pattern is built rather than
            // when it is matched.
            this.words[i] = Pattern.compile(words[i]);
        }
    }

    /**
     * @return the number of leading words the pattern has
     */
    public int length() {
        return words.length;
    }

    /**
     * @return true when the command has at least as many words as the pattern and each of its
     *         leading words matches the pattern's word in full
     */
    public boolean matches(final String[] command) {
        // Extra words after the pattern are allowed: help topic x matches help (topic|reference).
        if (command.length < words.length) {
            return false;
        }
        // A pattern with no words matches every command.
        for (int i = 0; i < words.length; i++) {
            // The whole word must match: help does not match helpme.
            if (!words[i].matcher(command[i]).matches()) {
                return false;
            }
        }
        return true;
    }
}
