package com.ralletix.core;

/**
 * A {@link DiffOutput} that passes on only the differences that concern protected statements: an
 * event reaches the wrapped output when a node it names is protected, itself or through one of
 * the nodes above it. A changed pair that is not passed on is not dealt with, so the comparator still
 * looks into its children for protected statements.
 */
public class FilteredDiffOutput implements DiffOutput {

    private final DiffOutput output;

    /**
     * @param output
     *            the output that receives the differences that pass the filter
     */
    public FilteredDiffOutput(DiffOutput output) {
        // Checked here so that a missing output fails at construction rather than at the first
        // event.
        if (output == null) {
            throw new NullPointerException(getClass().getSimpleName() + ": missing output");
        }
        this.output = output;
    }

    /**
     * Tells whether the item of a cursor is protected, by its own protect option or by one of
     * its ancestors'. Where the tree lacks the item, the nearest item above it decides.
     */
    private static boolean isProtected(TreeCursor<?> cursor) {
        // Walks toward the root until an item is a ConfigNode. That first ConfigNode decides, and
        // items of other kinds are passed over.
        for (TreeCursor<?> c = cursor; c != null; c = c.getParentCursor()) {
            final Object item = c.getItem();
            if (item instanceof ConfigNode) {
                return ((ConfigNode) item).getProtectableNode().isProtected();
            }
        }
        // A chain with no ConfigNode, including a null cursor, counts as unprotected.
        return false;
    }

    private static boolean passes(TreeCursor<?> oldCursor, TreeCursor<?> newCursor) {
        // Either side being protected is enough, so the removal or addition of a protected
        // statement is passed on, as well as a change to one.
        return isProtected(oldCursor) || isProtected(newCursor);
    }

    @Override
    public void diffBoundary(TreeNode oldTree, TreeNode newTree) {
        // Boundaries always pass, so the wrapped output sees every pair of trees even when none of
        // their events reach it.
        output.diffBoundary(oldTree, newTree);
    }

    @Override
    public void nodeRemoved(TreeCursor<?> oldCursor, ConfigurationPart oldParent, TreeCursor<?> newCursor) {
        if (passes(oldCursor, newCursor)) {
            output.nodeRemoved(oldCursor, oldParent, newCursor);
        }
    }

    @Override
    public void nodeAdded(TreeCursor<?> oldCursor, TreeCursor<?> newCursor, ConfigurationPart newParent) {
        if (passes(oldCursor, newCursor)) {
            output.nodeAdded(oldCursor, newCursor, newParent);
        }
    }

    @Override
    public boolean beginChange(TreeCursor<?> oldCursor, ConfigurationPart oldParent, TreeCursor<?> newCursor,
            ConfigurationPart newParent) {
        if (passes(oldCursor, newCursor)) {
            return output.beginChange(oldCursor, oldParent, newCursor, newParent);
        }
        // False for an unprotected pair leaves it not dealt with, so the comparator goes on into
        // its children, where protected statements may still be found.
        return false;
    }

    @Override
    public void endChange(TreeCursor<?> oldCursor, ConfigurationPart oldParent, TreeCursor<?> newCursor,
            ConfigurationPart newParent) {
        // The same test as in beginChange, so the wrapped output gets an end only for a change
        // whose beginning it was offered.
        if (passes(oldCursor, newCursor)) {
            output.endChange(oldCursor, oldParent, newCursor, newParent);
        }
    }

    @Override
    public void nodeMoved(TreeCursor<?> oldCursor, ConfigurationPart oldParent, TreeCursor<?> newCursor,
            ConfigurationPart newParent) {
        if (passes(oldCursor, newCursor)) {
            output.nodeMoved(oldCursor, oldParent, newCursor, newParent);
        }
    }

    @Override
    public void nodeChanged(TreeCursor<?> oldCursor, TreeCursor<?> newCursor) {
        if (passes(oldCursor, newCursor)) {
            output.nodeChanged(oldCursor, newCursor);
        }
    }

    @Override
    public void nodeUnchanged(TreeCursor<?> oldCursor, TreeCursor<?> newCursor) {
        if (passes(oldCursor, newCursor)) {
            output.nodeUnchanged(oldCursor, newCursor);
        }
    }
}
