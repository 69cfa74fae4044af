package com.ralletix.core;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Passes every change of a configuration tree on to a fixed list of listeners, in order. The
 * empty list lets changes go unheard, as for a part outside any tree; subclasses can route some
 * changes elsewhere and let the others go.
 */
public class ChangeListenerList extends ChangeListener {

    /** A listener that passes changes to nobody. */
    public static final ChangeListener EMPTY = new ChangeListenerList();

    private final List<ChangeListener> listeners;

    /**
     * @param listeners
     *            the listeners that hear every change, in the order they hear it
     */
    public ChangeListenerList(final ChangeListener... listeners) {
        // The varargs array is cloned, so a caller changing its array later does not change who
        // listens, and the list cannot be changed afterwards.
        this.listeners = Collections.unmodifiableList(Arrays.asList(listeners.clone()));
    }

    @Override
    public void fireAdded(final ContentItem item) {
        // The listeners' fire methods are called directly, not their notify or node methods, so
        // their own change depth plays no part; a listener that throws keeps the rest from hearing
        // the change.
        for (final ChangeListener listener : this.listeners) {
            listener.fireAdded(item);
        }
    }

    @Override
    public void fireRemoved(final ContentItem item) {
        for (final ChangeListener listener : this.listeners) {
            listener.fireRemoved(item);
        }
    }

    @Override
    public void fireReplaced(final ConfigurationPart part, final Marker end) {
        for (final ChangeListener listener : this.listeners) {
            listener.fireReplaced(part, end);
        }
    }

    @Override
    public void firePartChanged(final Part part) {
        for (final ChangeListener listener : this.listeners) {
            listener.firePartChanged(part);
        }
    }

    @Override
    public void fireCheckSumChanged(final ConfigurationPart part) {
        for (final ChangeListener listener : this.listeners) {
            listener.fireCheckSumChanged(part);
        }
    }
}
