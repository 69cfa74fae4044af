package com.ralletix.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A command line built word by word; a word may stand for an item, such as the configuration
 * statement it names, so that a failure of the command can be traced back to that item. Parts of
 * a configuration write their labels into it as into any collector of their text.
 *
 * @param <T>
 *            the items the words stand for
 */
public class CommandLine<T> extends NodeCollector<TreeNode> implements Template<CommandContext> {

    private final List<String> words = new ArrayList<>();

    private final List<T> items = new ArrayList<>();

    /**
     * Holds the index in words of each word added by addToken, parallel to items: after
     * addWord(show), addToken(eth0, x) it holds [1].
     */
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
        // Recorded before the word is added, so it is the new word's index.
        itemWords.add(words.size());
        words.add(word);
        items.add(item);
    }

    /**
     * Adds the label of a configuration part as a word that stands for the part.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void add(String label, ConfigurationPart part) {
        // The base class records the part first; the cast to T is not checked, so T must accept
        // configuration parts.
        super.add(label, part);
        addToken(label, (T) part);
    }

    /**
     * Adds text as a word of its own.
     */
    @Override
    public void append(String text) {
        super.append(text);
        // The text stays one word even when it holds spaces.
        addWord(text);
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
        // Words added by addWord have no entry, so they give null.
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
