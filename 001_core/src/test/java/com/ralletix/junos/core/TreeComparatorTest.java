/*
 * Parses two configuration texts, compares them with TreeComparator, and checks the events it
 * reports, in order. The Events listener turns each callback into a string made of the event name
 * and the labels of the old and new nodes, and keeps them in one list that the test compares
 * exactly.
 */
package com.ralletix.junos.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralletix.core.ConfigurationPart;
import com.ralletix.core.DiffListener;
import com.ralletix.core.TreeCursor;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Compares two configuration trees and checks the events the comparison reports.
 */
class TreeComparatorTest {

    /** Records each event with the labels of the nodes it names. */
    private static final class Events implements DiffListener<ConfigurationSection> {

        /**
         * Holds the events in the order the comparator calls them, so the expected list must match
         * that order.
         */
        final List<String> events = new ArrayList<String>();

        private void add(String event, TreeCursor<?> oldCursor, TreeCursor<?> newCursor) {
            // Gives entries such as "moved m/m": the event name, the old node's label, a slash,
            // then the new node's label.
            events.add(event + " " + label(oldCursor) + "/" + label(newCursor));
        }

        private static String label(TreeCursor<?> cursor) {
            // A cursor with no item prints as "-" instead of reaching the cast to
            // ConfigurationSection.
            return cursor.getItem() == null ? "-" : ((ConfigurationSection) cursor.getItem()).getLabel();
        }

        /**
         * Boundary and end-of-change callbacks record nothing, so the expected list holds only
         * node events.
         */
        public void diffBoundary(ConfigurationSection oldTree, ConfigurationSection newTree) {
        }

        public void nodeRemoved(TreeCursor<?> oldCursor, ConfigurationPart oldParent, TreeCursor<?> newCursor) {
            add("removed", oldCursor, newCursor);
        }

        public void nodeAdded(TreeCursor<?> oldCursor, TreeCursor<?> newCursor, ConfigurationPart newParent) {
            add("added", oldCursor, newCursor);
        }

        /**
         * Records "changed" and returns true for every change.
         */
        public boolean beginChange(TreeCursor<?> oldCursor, ConfigurationPart oldParent, TreeCursor<?> newCursor,
                ConfigurationPart newParent) {
            add("changed", oldCursor, newCursor);
            return true;
        }

        public void endChange(TreeCursor<?> oldCursor, ConfigurationPart oldParent, TreeCursor<?> newCursor,
                ConfigurationPart newParent) {
        }

        public void nodeMoved(TreeCursor<?> oldCursor, ConfigurationPart oldParent, TreeCursor<?> newCursor,
                ConfigurationPart newParent) {
            add("moved", oldCursor, newCursor);
        }

        public void nodeChanged(TreeCursor<?> oldCursor, TreeCursor<?> newCursor) {
            add("children", oldCursor, newCursor);
        }

        public void nodeUnchanged(TreeCursor<?> oldCursor, TreeCursor<?> newCursor) {
            add("same", oldCursor, newCursor);
        }
    }

    private static Configuration parse(String text) {
        // The name "test" becomes the root's label, which is why the expected list ends with
        // "children test/test".
        return Configuration.parseConfiguration(text, "test", null, null, "test", "test", 1, 1, true);
    }

    /**
     * A statement moved from before the longest common run to after it is reported as moved, and
     * the statements after it are still paired with their equals.
     */
    @Test
    void statementMovedPastTheCommonRunLeavesTheRestPairedWithTheirEquals() {
        final Events events = new Events();
        new TreeComparator<ConfigurationSection>(events).diffTrees(parse("m;\na;\nb;\nc;\nd;\n"),
                parse("a;\nb;\nm;\nc;\nd;\n"));
        // In the old text m is at index 0, and in the new text it is at index 2, after a and b.
        // The nodes a, b, c and d keep their order, so each is "same". Only m is "moved", and the
        // root, whose child order differs, is reported last as "children".
        assertEquals(List.of("moved m/m", "same a/a", "same b/b", "same c/c", "same d/d", "children test/test"),
                events.events);
    }
}
