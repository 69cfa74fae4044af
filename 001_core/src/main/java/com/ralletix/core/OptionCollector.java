package com.ralletix.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects the options a configuration offers at some place, each a label with the part it comes
 * from, in the order they are given.
 *
 * @param <T>
 *            the type of the parts the options are offered for
 */
public class OptionCollector<T> {

    private final List<String> labels = new ArrayList<String>();

    private final List<ConfigurationPart> parts = new ArrayList<ConfigurationPart>();

    /**
     * Adds an option.
     *
     * @param label
     *            the text of the option
     * @param part
     *            the part it comes from
     */
    public void add(String label, ConfigurationPart part) {
        // Both lists grow together, so the same index pairs a label with its part; nothing else
        // adds to them.
        labels.add(label);
        parts.add(part);
    }

    /**
     * @return the labels of the options, in order
     */
    public List<String> getLabels() {
        // A read-only view: options added later show through it.
        return Collections.unmodifiableList(labels);
    }

    /**
     * @return the parts of the options, in the order of their labels
     */
    public List<ConfigurationPart> getParts() {
        // A read-only view whose indexes line up with those of getLabels.
        return Collections.unmodifiableList(parts);
    }
}
