package com.ralletix.core;

/**
 * Receives the changes made to a configuration tree: items added or removed, parts replaced or
 * changed, and check sums that no longer hold. Parts report their changes through the
 * {@code node...}, {@code notify...} and {@code partChanged} calls, which this class turns into
 * the {@code fire...} events its subclasses handle. Changes made between
 * {@link #notifyBeforeChange} and {@link #notifyAfterChange} are announced once, when the
 * outermost change ends.
 */
public abstract class ChangeListener implements PartFactory {

    /** How many changes are under way; the part is announced when the last of them ends. */
    private int changeDepth;

    /**
     * An item was added to the tree.
     */
    public abstract void fireAdded(ContentItem item);

    /**
     * An item was removed from the tree.
     */
    public abstract void fireRemoved(ContentItem item);

    /**
     * The content of a part was replaced up to the given end.
     *
     * @param part
     *            the part whose content was replaced
     * @param end
     *            the end of the replaced text
     */
    public abstract void fireReplaced(ConfigurationPart part, Marker end);

    /**
     * A part has changed.
     */
    public abstract void firePartChanged(Part part);

    /**
     * The check sum of a part no longer holds and has to be computed again.
     */
    public abstract void fireCheckSumChanged(ConfigurationPart part);

    /**
     * Reports an item added to the tree.
     */
    public void nodeAdded(ContentItem item) {
        fireAdded(item);
    }

    /**
     * Reports an item removed from the tree.
     */
    public void nodeRemoved(ContentItem item) {
        fireRemoved(item);
    }

    /**
     * Reports a part that has changed.
     */
    public void partChanged(ConfigurationPart part) {
        firePartChanged(part);
    }

    /**
     * Reports that a change of a part begins.
     */
    public void notifyBeforeChange(ConfigurationPart part) {
        // Only counts the change; nothing is announced here. Each call should be paired with
        // notifyAfterChange.
        changeDepth++;
    }

    /**
     * Reports that a change of a part has ended; the part is announced as changed when no other
     * change is still under way.
     */
    public void notifyAfterChange(ConfigurationPart part) {
        // An extra call at depth zero keeps the depth at zero and announces the part again.
        if (changeDepth > 0) {
            changeDepth--;
        }
        // Only the outermost end fires, for the part passed to that last call: before A, before B,
        // after B, after A fires once, for A.
        if (changeDepth == 0) {
            firePartChanged(part);
        }
    }
}
