package com.ralletix.core;

import java.util.Collection;
import java.util.List;

/**
 * A {@link DiffListener} that sees the comparison of two configuration trees as a walk over
 * statements: subtrees removed or added, statements matched, changed or identical, and the end of
 * each changed statement. The default methods translate the comparator's events into these calls.
 *
 * @param <T>
 *            the type of the compared statements
 */
public interface TreeDiffVisitor<T> extends DiffListener<T> {

    /**
     * Called just before a subtree that is present in left but not in right is passed over.
     *
     * @param left
     *            cursor on the removed subtree
     * @param leftStatement
     *            the statement the removal is placed against, or null
     * @param right
     *            cursor at the current position in right
     */
    void subtreeRemoved(TreeCursor<? extends T> left, T leftStatement, TreeCursor<? extends T> right);

    /**
     * Called just before a subtree that is present in right but not in left is passed over.
     *
     * @param left
     *            cursor at the current position in left
     * @param right
     *            cursor on the added subtree
     * @param rightStatement
     *            the statement the addition is placed against, or null
     */
    void subtreeAdded(TreeCursor<? extends T> left, TreeCursor<? extends T> right, T rightStatement);

    /**
     * Called when a node is present in right but no node with the same name is found in left;
     * {@link #subtreeAdded} follows.
     */
    void nodeAdded(TreeCursor<? extends T> left, TreeCursor<? extends T> right);

    /**
     * Called when a node is present in left and in right.
     */
    void nodeMatched(TreeCursor<? extends T> left, T leftStatement, TreeCursor<? extends T> right,
            T rightStatement);

    /**
     * Called when a node is present in left and in right but differs.
     *
     * @return true to descend into the children of the node
     */
    boolean nodeChanged(TreeCursor<? extends T> left, T leftStatement, TreeCursor<? extends T> right,
            T rightStatement);

    /**
     * Called when leaving a statement whose changes have been reported.
     */
    void leaveStatement(TreeCursor<? extends T> left, TreeCursor<? extends T> right);

    /**
     * Called when a node identical to the one in right exists in left.
     */
    void nodeIdentical(TreeCursor<? extends T> left, T leftStatement, TreeCursor<? extends T> right,
            T rightStatement);

    /**
     * Called for the top of each compared pair of trees, before and after the walk.
     *
     * @param left
     *            the top statement of left
     * @param right
     *            the top statement of right
     */
    void topLevelStatement(ConfigurationItem left, ConfigurationItem right);

    /**
     * Compares the trees and returns the commands that turn the first into the second.
     *
     * @return the commands, in the order they must be sent
     */
    RouterCommand[] generateCommands();

    /**
     * @return the problems found while the commands were generated
     */
    List<? extends ResultMessage> getIssues();

    /**
     * Compares the trees and returns the commands that turn the first into the second as one
     * batch, to be sent in order. Each command is kept with the item its command line last names,
     * and the batch with the top of the tree those items belong to, so that a failure can be
     * shown where it happened.
     *
     * @return the batches of commands
     */
    default ScriptBatch[] getScripts() {
        // Every command goes into one batch, in the order generateCommands gives. The array always
        // has exactly one element, even when there are no commands.
        final RouterCommand[] commands = generateCommands();
        final Object[] nodes = new Object[commands.length];
        Object root = null;
        for (int i = 0; i < commands.length; i++) {
            if (commands[i] instanceof DeviceCommand) {
                // Commands that are not DeviceCommands keep a null item, so they never supply the
                // root.
                nodes[i] = ((DeviceCommand) commands[i]).getCommandLine().getLastItem();
            }
            // The root comes from the first command whose item is a Part, by climbing its parents;
            // later commands do not change it. With no such command the batch's root stays null.
            if (root == null && nodes[i] instanceof Part) {
                Part top = (Part) nodes[i];
                while (top.getParent() != null) {
                    top = top.getParent();
                }
                root = top;
            }
        }
        final ScriptBatch batch = new ScriptBatch(root);
        for (int i = 0; i < commands.length; i++) {
            batch.add(commands[i], nodes[i]);
        }
        return new ScriptBatch[] { batch };
    }

    /**
     * @return the problems found by the last {@link #getScripts()}, to be shown with the results
     */
    default Collection<? extends ResultMessage> getMessages() {
        return getIssues();
    }

    @Override
    default void diffBoundary(T oldTree, T newTree) {
        // The walk starts and ends at the tops of both trees; a missing side has nothing to tell.
        if (oldTree instanceof ConfigurationItem) {
            // Nothing is reported when the old tree is not a ConfigurationItem; a new tree that is
            // not one is passed as null.
            topLevelStatement((ConfigurationItem) oldTree,
                    newTree instanceof ConfigurationItem ? (ConfigurationItem) newTree : null);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    default void nodeRemoved(TreeCursor<?> oldCursor, ConfigurationPart oldParent, TreeCursor<?> newCursor) {
        // The old parent is passed as the left statement. The casts are unchecked and fail only
        // where the visitor uses the values.
        subtreeRemoved((TreeCursor<? extends T>) oldCursor, (T) oldParent, (TreeCursor<? extends T>) newCursor);
    }

    @Override
    @SuppressWarnings("unchecked")
    default void nodeAdded(TreeCursor<?> oldCursor, TreeCursor<?> newCursor, ConfigurationPart newParent) {
        // The order is part of the contract: nodeAdded comes first, then subtreeAdded.
        nodeAdded((TreeCursor<? extends T>) oldCursor, (TreeCursor<? extends T>) newCursor);
        subtreeAdded((TreeCursor<? extends T>) oldCursor, (TreeCursor<? extends T>) newCursor, (T) newParent);
    }

    /**
     * The answer is inverted. A true from nodeChanged means descend, while a true from beginChange
     * means the pair is dealt with.
     */
    @Override
    @SuppressWarnings("unchecked")
    default boolean beginChange(TreeCursor<?> oldCursor, ConfigurationPart oldParent, TreeCursor<?> newCursor,
            ConfigurationPart newParent) {
        // The visitor asks to descend when it wants the children compared; the comparator skips
        // them when the change has been dealt with.
        return !nodeChanged((TreeCursor<? extends T>) oldCursor, (T) oldParent,
                (TreeCursor<? extends T>) newCursor, (T) newParent);
    }

    @Override
    @SuppressWarnings("unchecked")
    default void endChange(TreeCursor<?> oldCursor, ConfigurationPart oldParent, TreeCursor<?> newCursor,
            ConfigurationPart newParent) {
        leaveStatement((TreeCursor<? extends T>) oldCursor, (TreeCursor<? extends T>) newCursor);
    }

    @Override
    @SuppressWarnings("unchecked")
    default void nodeMoved(TreeCursor<?> oldCursor, ConfigurationPart oldParent, TreeCursor<?> newCursor,
            ConfigurationPart newParent) {
        // A moved statement is equal on both sides; only its place differs.
        nodeMatched((TreeCursor<? extends T>) oldCursor, (T) oldParent, (TreeCursor<? extends T>) newCursor,
                (T) newParent);
    }

    /**
     * This two-cursor overload is the comparator's event. The four-argument nodeChanged is the
     * visitor's own method and is not called from here.
     */
    @Override
    @SuppressWarnings("unchecked")
    default void nodeChanged(TreeCursor<?> oldCursor, TreeCursor<?> newCursor) {
        // The statement itself is equal, only its children differ: it matches in place.
        nodeMatched((TreeCursor<? extends T>) oldCursor, null, (TreeCursor<? extends T>) newCursor, null);
    }

    @Override
    @SuppressWarnings("unchecked")
    default void nodeUnchanged(TreeCursor<?> oldCursor, TreeCursor<?> newCursor) {
        // No statements are passed, only the two cursors.
        nodeIdentical((TreeCursor<? extends T>) oldCursor, null, (TreeCursor<? extends T>) newCursor, null);
    }
}
