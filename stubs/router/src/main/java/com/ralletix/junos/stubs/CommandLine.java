package com.ralletix.junos.stubs;

import java.util.ArrayList;
import java.util.List;

/**
 * The words of a typed command line with the column each starts at. A word in double quotes
 * keeps its spaces, and "[" and "]" are words of their own; the pipes that follow the command
 * ("| count", "| display xml") are split off.
 */
final class CommandLine {

    /** A word and the column of the line where it starts. */
    record Word(String text, int column) {
    }

    final List<Word> words = new ArrayList<>();
    final List<String> pipes = new ArrayList<>();

    CommandLine(String line) {
        int i = 0;
        List<Word> current = words;
        while (i < line.length()) {
            char c = line.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '|') {
                pipes.add("");
                current = null;
                i++;
            } else if (c == '"') {
                StringBuilder text = new StringBuilder();
                int start = i++;
                while (i < line.length() && line.charAt(i) != '"') {
                    if (line.charAt(i) == '\\' && i + 1 < line.length()) {
                        i++;
                    }
                    text.append(line.charAt(i++));
                }
                i++;
                add(current, new Word(text.toString(), start));
            } else if (c == '[' || c == ']') {
                add(current, new Word(String.valueOf(c), i++));
            } else {
                int start = i;
                while (i < line.length() && !Character.isWhitespace(line.charAt(i)) && "[]|\"".indexOf(line.charAt(i)) < 0) {
                    i++;
                }
                add(current, new Word(line.substring(start, i), start));
            }
        }
    }

    private void add(List<Word> target, Word word) {
        if (target != null) {
            target.add(word);
        } else {
            int last = pipes.size() - 1;
            pipes.set(last, (pipes.get(last) + " " + word.text()).trim());
        }
    }

    /** The words from the index on. */
    List<Word> from(int index) {
        return words.subList(Math.min(index, words.size()), words.size());
    }

    String word(int index) {
        return index < words.size() ? words.get(index).text() : "";
    }

    /** The words from the index on, joined by single spaces. */
    String join(int index) {
        return String.join(" ", texts(index));
    }

    /** The texts of words from the index on. */
    List<String> texts(int index) {
        return from(index).stream().map(Word::text).toList();
    }
}
