package com.ralletix.core;

/**
 * Collects the text of a piece of configuration: text appended as it is, and options added as
 * words separated by a blank. {@link #toString()} gives the text collected.
 *
 * @param <T>
 *            the type of the parts the text comes from
 */
public class TextCollector<T> extends OptionCollector<ConfigurationItem> {

    private final StringBuilder text = new StringBuilder();

    /**
     * Appends text as it is.
     */
    public void append(String part) {
        text.append(part);
    }

    /**
     * Adds an option and appends its label as a word.
     */
    @Override
    public void add(String label, ConfigurationPart part) {
        super.add(label, part);
        // A blank goes before the label only when the text does not already end in whitespace. For
        // example, "a" and "b" give "a b", and "a " and "b" give "a b"; a first label gets no
        // blank.
        if (text.length() > 0 && !Character.isWhitespace(text.charAt(text.length() - 1))) {
            text.append(' ');
        }
        text.append(label);
    }

    /**
     * @return the text collected
     */
    @Override
    public String toString() {
        return text.toString();
    }
}
