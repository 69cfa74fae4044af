package com.ralletix.core;

/**
 * The changes counted against one node of a configuration while two configurations are
 * compared: how many statements beneath it were added, changed and deleted.
 */
public class NodeChange {

    private final ConfigNode node;

    private final int addedCount;

    private final int changedCount;

    private final int deletedCount;

    /**
     * @param node
     *            the node the changes are counted against
     * @param addedCount
     *            the number of added statements
     * @param changedCount
     *            the number of changed statements
     * @param deletedCount
     *            the number of deleted statements
     */
    public NodeChange(ConfigNode node, int addedCount, int changedCount, int deletedCount) {
        // A missing node fails here rather than later in toSummary, which reads the node.
        if (node == null) {
            throw new NullPointerException(getClass().getSimpleName() + ": missing node");
        }
        this.node = node;
        this.addedCount = addedCount;
        this.changedCount = changedCount;
        this.deletedCount = deletedCount;
    }

    public ConfigNode getNode() {
        return node;
    }

    public int getAddedCount() {
        return addedCount;
    }

    public int getChangedCount() {
        return changedCount;
    }

    public int getDeletedCount() {
        return deletedCount;
    }

    /**
     * Tells whether this change was observed on the node itself, so that it carries counts of its
     * own. A change with no counts only marks a node that changes beneath it can be gathered
     * into.
     */
    public boolean isExplicit() {
        // The counts are summed, so any count above zero makes the change explicit: 0, 2, 0 gives
        // true, and all zeros give false.
        return addedCount + changedCount + deletedCount > 0;
    }

    /**
     * @return the summary line of this change
     */
    public ChangeSummary toSummary() {
        // The summary carries the node's display value, not the node itself.
        return new ChangeSummary(node.getDisplayValue(), addedCount, changedCount, deletedCount);
    }

    @Override
    public String toString() {
        // Reads as the summary line.
        return toSummary().toString();
    }
}
