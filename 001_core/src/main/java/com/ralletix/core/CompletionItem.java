package com.ralletix.core;

/**
 * A proposal of content assist in a configuration: the label shown, the text it enters and the
 * part it is proposed for.
 *
 * @param <T>
 *            the type of the parts proposals are made for
 */
public class CompletionItem<T> {

    private final String label;

    private final String value;

    private final ConfigurationPart part;

    /**
     * @param label
     *            the label shown
     * @param value
     *            the text entered
     * @param part
     *            the part the proposal is made for
     */
    public CompletionItem(String label, String value, ConfigurationPart part) {
        // The label is only shown. The value is the text entered, which may differ from it.
        this.label = label;
        this.value = value;
        this.part = part;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public ConfigurationPart getPart() {
        return part;
    }

    @Override
    public String toString() {
        // Lists and views show the label, not the value.
        return label;
    }
}
