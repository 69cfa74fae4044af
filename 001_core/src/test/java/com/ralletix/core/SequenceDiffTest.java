/*
 * Runs SequenceDiff on two lists of labels and records each callback in order, applying the
 * removals and insertions to a copy of the left list. A move is reported as a removal followed by
 * an insertion, and items that are equal on both sides are reported as kept. After reportChanges
 * the copy must equal the right list, and a complete event always comes last.
 */
package com.ralletix.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The sequence diff of two short lists: "b" is deleted, "x" inserted and "d" moved to the front.
 */
class SequenceDiffTest {

    /**
     * Labels match only when they are equal, so the diff never sees a partial match.
     */
    private static final ItemMatcher<String> EQUAL_LABELS =
            (left, right) -> left.equals(right) ? MatchResult.FULL_MATCH : MatchResult.NO_MATCH;

    /**
     * Records the events and applies them to a copy of the left list, the way the commands of a
     * configuration diff change the router's list.
     */
    private static final class Recorder implements SequenceDiffCallback<String> {

        /**
         * One entry per callback, in the order the diff calls them.
         */
        final List<String> events = new ArrayList<String>();

        /**
         * The left list with each removal and insertion applied, compared with the right list at
         * the end.
         */
        final List<String> result;

        Recorder(List<String> left) {
            result = new ArrayList<String>(left);
        }

        @Override
        public void onRemoved(String left) {
            events.add("delete " + left);
            // Removes by value, which relies on the labels in a list being distinct.
            result.remove(left);
        }

        @Override
        public void onInserted(String inserted, String before) {
            events.add("insert " + inserted + (before == null ? " at end" : " before " + before));
            // A null neighbour means the item goes at the end of the list.
            if (before == null) {
                result.add(inserted);
            } else {
                // Inserts at the neighbour's current place in the result, so the neighbour must
                // already be there when the insertion is reported.
                result.add(result.indexOf(before), inserted);
            }
        }

        @Override
        public void onReplaced(String left, String right, String before) {
            // Only logged; replacements do not occur with labels that match fully or not at all.
            events.add("replace " + left + " by " + right);
        }

        @Override
        public void onSkipped(String left, String right) {
            // The right-hand item is logged, since that is the one the result keeps.
            events.add("keep " + right);
        }

        @Override
        public void onComplete() {
            events.add("complete");
        }
    }

    @Test
    void insertDeleteAndMoveTurnLeftIntoRight() {
        final List<String> left = Arrays.asList("a", "b", "c", "d");
        final List<String> right = Arrays.asList("d", "a", "c", "x");
        final Recorder recorder = new Recorder(left);

        final SequenceDiff<String> diff = new SequenceDiff<String>(left, right, EQUAL_LABELS, recorder);
        assertTrue(diff.hasChanges());
        diff.reportChanges();

        // Applied in order: [a,b,c,d] loses b and then d to give [a,c]; d goes back before a to
        // give [d,a,c]; x is added at the end to give [d,a,c,x]. The move of d is therefore a
        // delete followed by an insert.
        assertEquals(Arrays.asList("delete b", "delete d", "insert d before a", "keep a", "keep c",
                "insert x at end", "complete"), recorder.events);
        // Replaying the events turned the left list into the right one.
        assertEquals(right, recorder.result);
    }

    @Test
    void equalListsHaveNoChanges() {
        final List<String> list = Arrays.asList("a", "b");
        final Recorder recorder = new Recorder(list);

        // A separate list with the same contents, so only equal elements decide that nothing
        // changed.
        final SequenceDiff<String> diff = new SequenceDiff<String>(list, new ArrayList<String>(list), EQUAL_LABELS,
                recorder);
        assertFalse(diff.hasChanges());
        diff.reportChanges();

        // Even with no changes, every item is reported as kept and complete is still sent.
        assertEquals(Arrays.asList("keep a", "keep b", "complete"), recorder.events);
    }
}
