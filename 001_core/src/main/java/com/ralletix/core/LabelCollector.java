package com.ralletix.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects the labels of the parts of a statement, in order.
 *
 * @param <T>
 *            the type of the parts the labels come from
 */
public class LabelCollector<T> {

    private final List<String> labels = new ArrayList<String>();

    /**
     * Adds a label.
     */
    public void add(String label) {
        labels.add(label);
    }

    /**
     * @return the labels, in order
     */
    public List<String> getLabels() {
        // Callers get a read-only view that cannot change the labels but still shows labels added
        // later.
        return Collections.unmodifiableList(labels);
    }
}
