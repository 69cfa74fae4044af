package com.ralletix.ui;

import com.ralletix.core.ConfigurationPart;
import com.ralletix.core.DiffOutput;
import com.ralletix.core.TextContent;
import com.ralletix.core.TreeCursor;
import com.ralletix.core.TreeNode;

import java.util.ArrayDeque;
import java.util.Deque;

import org.eclipse.compare.structuremergeviewer.DiffNode;
import org.eclipse.compare.structuremergeviewer.Differencer;

/**
 * Builds the tree of differences the compare editor shows from the differences a tree comparison
 * of two configurations reports: each added, removed, moved or changed statement becomes a node
 * under the node of its changed parent, with the statement's text on the side or sides that have
 * it. Whole configurations given as inputs become the texts of the root.
 */
public class DiffComparer implements DiffOutput {

    private final CompareSide left;
    private final CompareSide right;
    private final DiffNode root = new DiffNode(Differencer.NO_CHANGE);
    private final Deque<DiffNode> parents = new ArrayDeque<DiffNode>();

    /**
     * Creates the comparer.
     *
     * @param left
     *     the side of the older configuration.
     * @param right
     *     the side of the newer configuration.
     */
    public DiffComparer(CompareSide left, CompareSide right) {
        this.left = left;
        this.right = right;
        parents.push(root);
    }

    /**
     * Sets the whole configurations compared, whose texts the root shows.
     *
     * @param leftInput
     *     the older configuration.
     * @param rightInput
     *     the newer configuration.
     */
    public void setInputs(Object leftInput, Object rightInput) {
        root.setLeft(left.createElement(left.getLabel(), textOf(leftInput)));
        root.setRight(right.createElement(right.getLabel(), textOf(rightInput)));
    }

    /**
     * Returns the tree of differences.
     *
     * @return the root node.
     */
    public DiffNode getResult() {
        if (root.hasChildren() && root.getKind() == Differencer.NO_CHANGE) {
            root.setKind(Differencer.CHANGE);
        }
        return root;
    }

    private static String textOf(Object input) {
        if (input == null) {
            return null;
        }
        if (input instanceof TextContent) {
            return ((TextContent) input).getText();
        }
        return input.toString();
    }

    private static String nameOf(Object item) {
        final String text = String.valueOf(item).trim();
        final int end = text.indexOf('\n');
        return (end >= 0) ? text.substring(0, end).trim() : text;
    }

    private static Object itemOf(TreeCursor<?> cursor) {
        return (cursor != null) ? cursor.getItem() : null;
    }

    private DiffNode add(int kind, Object oldItem, Object newItem) {
        final Object named = (newItem != null) ? newItem : oldItem;
        return new DiffNode(parents.peek(), kind, null,
            left.createElement(nameOf(named), (oldItem != null) ? String.valueOf(oldItem) : null),
            right.createElement(nameOf(named), (newItem != null) ? String.valueOf(newItem) : null));
    }

    @Override
    public void diffBoundary(TreeNode oldTree, TreeNode newTree) {
        // A new pair of trees starts from the root again.
        parents.clear();
        parents.push(root);
    }

    @Override
    public void nodeRemoved(TreeCursor<?> oldCursor, ConfigurationPart oldParent, TreeCursor<?> newCursor) {
        add(Differencer.DELETION, itemOf(oldCursor), null);
    }

    @Override
    public void nodeAdded(TreeCursor<?> oldCursor, TreeCursor<?> newCursor, ConfigurationPart newParent) {
        add(Differencer.ADDITION, null, itemOf(newCursor));
    }

    @Override
    public boolean beginChange(TreeCursor<?> oldCursor, ConfigurationPart oldParent, TreeCursor<?> newCursor,
        ConfigurationPart newParent) {
        parents.push(add(Differencer.CHANGE, oldParent, newParent));
        return true;
    }

    @Override
    public void endChange(TreeCursor<?> oldCursor, ConfigurationPart oldParent, TreeCursor<?> newCursor,
        ConfigurationPart newParent) {
        if (parents.size() > 1) {
            parents.pop();
        }
    }

    @Override
    public void nodeMoved(TreeCursor<?> oldCursor, ConfigurationPart oldParent, TreeCursor<?> newCursor,
        ConfigurationPart newParent) {
        add(Differencer.CHANGE, itemOf(oldCursor), itemOf(newCursor));
    }

    @Override
    public void nodeChanged(TreeCursor<?> oldCursor, TreeCursor<?> newCursor) {
        add(Differencer.CHANGE, itemOf(oldCursor), itemOf(newCursor));
    }

    @Override
    public void nodeUnchanged(TreeCursor<?> oldCursor, TreeCursor<?> newCursor) {
        // Unchanged statements are not shown in the tree of differences.
    }
}
