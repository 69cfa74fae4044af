package com.ralletix.ui;

import com.ralletix.core.ConfigurationPart;
import com.ralletix.core.DiffOutput;
import com.ralletix.core.Part;
import com.ralletix.core.TextCollector;
import com.ralletix.core.TextContent;
import com.ralletix.core.TreeCursor;
import com.ralletix.core.TreeNode;

import java.util.IdentityHashMap;
import java.util.Map;

import org.eclipse.compare.structuremergeviewer.DiffNode;
import org.eclipse.compare.structuremergeviewer.Differencer;

/**
 * Builds the tree of differences the compare editor shows from the differences a tree comparison
 * of two configurations reports: each added, removed, moved or changed statement becomes a node
 * under the node of its parent, with the statement's text on the side or sides that have it.
 * Whole configurations given as inputs become the texts of the root.
 */
public class DiffComparer implements DiffOutput {

    private final CompareSide left;
    private final CompareSide right;
    /**
     * The root starts as NO_CHANGE; getResult raises it once any difference has been added under
     * it.
     */
    private final DiffNode root = new DiffNode(Differencer.NO_CHANGE);
    /** The nodes of the statements that hold changes, by the statement. */
    private final Map<Object, DiffNode> containers = new IdentityHashMap<Object, DiffNode>();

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
        // Both sides are labelled with the side's own label and hold the whole text of their
        // configuration.
        root.setLeft(left.createElement(left.getLabel(), textOf(leftInput)));
        root.setRight(right.createElement(right.getLabel(), textOf(rightInput)));
    }

    /**
     * Returns the tree of differences.
     *
     * @return the root node.
     */
    public DiffNode getResult() {
        // A root with children becomes CHANGE; with none it stays NO_CHANGE, the result for
        // configurations without differences.
        if (root.hasChildren() && root.getKind() == Differencer.NO_CHANGE) {
            root.setKind(Differencer.CHANGE);
        }
        return root;
    }

    private static String textOf(Object input) {
        // A missing item, such as the new side of a removal, gives a null text.
        if (input == null) {
            return null;
        }
        if (input instanceof TextContent) {
            return ((TextContent) input).getText();
        }
        if (input instanceof ConfigurationPart) {
            // A statement shows as its configuration text, its inner statements with it.
            final TextCollector<Part> collector = new TextCollector<Part>();
            ((ConfigurationPart) input).writeLines(collector);
            return collector.toString();
        }
        return input.toString();
    }

    private static String nameOf(Object item) {
        // The name is the first line of the trimmed text: "interfaces {\n  ge-0/0/0;\n}" gives
        // "interfaces {".
        final String text = String.valueOf(textOf(item)).trim();
        final int end = text.indexOf('\n');
        return (end >= 0) ? text.substring(0, end).trim() : text;
    }

    private static Object itemOf(TreeCursor<?> cursor) {
        return (cursor != null) ? cursor.getItem() : null;
    }

    /**
     * Returns the node a change shows under: that of the changed statement's parent, made on the
     * way with the nodes of the parent's own parents; a statement of the top level shows under
     * the root. The comparator reports a statement before the parent that holds it, so the
     * parent's node is made here, not on the parent's report.
     */
    private DiffNode under(TreeCursor<?> oldCursor, TreeCursor<?> newCursor) {
        final TreeCursor<?> oldParent = (oldCursor != null) ? oldCursor.getParentCursor() : null;
        final TreeCursor<?> newParent = (newCursor != null) ? newCursor.getParentCursor() : null;
        // The parent is keyed by its item on the new side, or the old side's item when the new
        // side has none.
        final Object key = (itemOf(newParent) != null) ? itemOf(newParent) : itemOf(oldParent);
        // The root takes the change when either side has no parent cursor, neither has a parent
        // item, or the new parent cursor has no next.
        if (key == null || oldParent == null || newParent == null || !newParent.hasNext()) {
            return root;
        }
        // Parents are found by identity, so every change under the same parent of one pair of
        // trees joins a single node.
        DiffNode node = containers.get(key);
        if (node == null) {
            // The recursion makes the nodes of the parent's own parents first, so the chain hangs
            // from the root before this node is cached.
            node = add(under(oldParent, newParent), Differencer.CHANGE, itemOf(oldParent), itemOf(newParent));
            containers.put(key, node);
        }
        return node;
    }

    private DiffNode add(DiffNode parent, int kind, Object oldItem, Object newItem) {
        // Both sides take the name of the new item when there is one, so a removed statement is
        // named from its old text.
        final Object named = (newItem != null) ? newItem : oldItem;
        return new DiffNode(parent, kind, null, left.createElement(nameOf(named), textOf(oldItem)),
            right.createElement(nameOf(named), textOf(newItem)));
    }

    /**
     * Nodes already made stay in the tree; only the lookup of parents starts afresh.
     */
    @Override
    public void diffBoundary(TreeNode oldTree, TreeNode newTree) {
        // A new pair of trees has parents of its own.
        containers.clear();
    }

    @Override
    public void nodeRemoved(TreeCursor<?> oldCursor, ConfigurationPart oldParent, TreeCursor<?> newCursor) {
        // A removal keeps the old text on the left and nothing on the right.
        add(under(oldCursor, newCursor), Differencer.DELETION, itemOf(oldCursor), null);
    }

    @Override
    public void nodeAdded(TreeCursor<?> oldCursor, TreeCursor<?> newCursor, ConfigurationPart newParent) {
        // An addition has nothing on the left and the new text on the right.
        add(under(oldCursor, newCursor), Differencer.ADDITION, null, itemOf(newCursor));
    }

    /**
     * A pair that differs in itself is shown whole, as replaced; its statements are not looked
     * into.
     */
    @Override
    public boolean beginChange(TreeCursor<?> oldCursor, ConfigurationPart oldParent, TreeCursor<?> newCursor,
        ConfigurationPart newParent) {
        add(under(oldCursor, newCursor), Differencer.CHANGE, itemOf(oldCursor), itemOf(newCursor));
        return true;
    }

    @Override
    public void endChange(TreeCursor<?> oldCursor, ConfigurationPart oldParent, TreeCursor<?> newCursor,
        ConfigurationPart newParent) {
        // The pair was shown when it began.
    }

    @Override
    public void nodeMoved(TreeCursor<?> oldCursor, ConfigurationPart oldParent, TreeCursor<?> newCursor,
        ConfigurationPart newParent) {
        // A move is shown as a change carrying both texts, under the parent found from the cursors
        // of both sides.
        add(under(oldCursor, newCursor), Differencer.CHANGE, itemOf(oldCursor), itemOf(newCursor));
    }

    @Override
    public void nodeChanged(TreeCursor<?> oldCursor, TreeCursor<?> newCursor) {
        // A statement changed in the statements it holds, which were shown under it.
    }

    @Override
    public void nodeUnchanged(TreeCursor<?> oldCursor, TreeCursor<?> newCursor) {
        // Unchanged statements are not shown in the tree of differences.
    }
}
