package com.ralletix.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A command line built word by word; a word may stand for an item, such as the configuration
 * statement it names, so that a failure of the command can be traced back to that item.
 *
 * @param <T>
 *            the items the words stand for
 */
public class CommandLine<T> implements Template<CommandContext> {

    private final List<String> words = new ArrayList<>();

    private final List<T> items = new ArrayList<>();

    private final List<Integer> itemWords = new ArrayList<>();

    /**
     * Adds a word that stands for nothing but itself.
     */
    public void addWord(String word) {
        words.add(word);
    }

    /**
     * Adds a word that stands for an item.
     */
    public void addToken(String word, T item) {
        itemWords.add(words.size());
        words.add(word);
        items.add(item);
    }

    /**
     * The item of the last word that stands for one, or null when none does.
     */
    public T getLastItem() {
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    /**
     * The item the word at an index stands for, or null.
     */
    public T getItem(int wordIndex) {
        int at = itemWords.indexOf(wordIndex);
        return at >= 0 ? items.get(at) : null;
    }

    /**
     * The items the words stand for, in order.
     */
    public List<T> getItems() {
        return Collections.unmodifiableList(items);
    }

    public String[] getWords() {
        return words.toArray(new String[0]);
    }

    /**
     * The command line: its words separated by spaces.
     */
    @Override
    public String toString() {
        return String.join(" ", words);
    }
}
