package com.ralletix.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The difference between two sequences, as the longest order-preserving pairing of their items.
 * Items paired by a full match stay where they are; items paired by a partial match are replaced;
 * the left items left over are removed and the right items left over are inserted. An item that
 * changed its place is reported as removed and inserted again.
 *
 * @param <T>
 *            the type of the items
 */
public class SequenceDiff<T> {

    /** A full match weighs more than a partial one, so full matches win a tie. */
    private static final int FULL_WEIGHT = 2;

    /**
     * With weights 2 and 1, two partial pairings weigh as much as one full one.
     */
    private static final int PARTIAL_WEIGHT = 1;

    private final List<T> left;

    private final List<T> right;

    private final SequenceDiffCallback<? super T> callback;

    /** For each left item, the index of its right counterpart or -1. */
    private final int[] leftPair;

    /** For each right item, the index of its left counterpart or -1. */
    private final int[] rightPair;

    /** For each right item, whether its pairing is a full match. */
    private final boolean[] rightFull;

    /**
     * Compares two sequences.
     *
     * @param left
     *            the original sequence
     * @param right
     *            the new sequence
     * @param matcher
     *            tells whether two items match fully, partly or not at all
     * @param callback
     *            receives the changes when {@link #reportChanges()} is called
     */
    public SequenceDiff(List<T> left, List<T> right, ItemMatcher<? super T> matcher,
            SequenceDiffCallback<? super T> callback) {
        // Copies are taken, so later changes to the caller's lists cannot shift the indexes held
        // in leftPair and rightPair.
        this.left = new ArrayList<T>(left);
        this.right = new ArrayList<T>(right);
        this.callback = callback;
        this.leftPair = new int[this.left.size()];
        this.rightPair = new int[this.right.size()];
        this.rightFull = new boolean[this.right.size()];
        pair(matcher);
    }

    /**
     * Finds the pairing of the greatest weight that keeps the order of both sequences.
     */
    private void pair(ItemMatcher<? super T> matcher) {
        final int leftCount = left.size();
        final int rightCount = right.size();
        // Kept after the fill so the walk below reuses the results; the matcher is called exactly
        // leftCount × rightCount times.
        final int[][] pairWeight = new int[leftCount][rightCount];
        // best[i][j] is the greatest weight pairing left from i with right from j.
        final int[][] best = new int[leftCount + 1][rightCount + 1];

        // The fill runs from the ends backwards, so best[i + 1][*] and best[*][j + 1] are ready
        // when needed. The extra row and column stay 0, the weight of an empty rest.
        for (int i = leftCount - 1; i >= 0; i--) {
            for (int j = rightCount - 1; j >= 0; j--) {
                pairWeight[i][j] = weigh(matcher.match(left.get(i), right.get(j)));
                // Either left item i or right item j stays unpaired.
                int weight = Math.max(best[i + 1][j], best[i][j + 1]);
                if (pairWeight[i][j] > 0) {
                    // Pairing i with j only counts when they match at all.
                    weight = Math.max(weight, best[i + 1][j + 1] + pairWeight[i][j]);
                }
                best[i][j] = weight;
            }
        }

        // -1 marks an unpaired item; rightFull needs no reset, since a new array starts false.
        Arrays.fill(leftPair, -1);
        Arrays.fill(rightPair, -1);
        int i = 0;
        int j = 0;
        while (i < leftCount && j < rightCount) {
            // The walk retraces the table from the start and takes a pairing whenever it gives the
            // best weight; otherwise it prefers skipping the left item. For left [a, b] and right
            // [b, a] with full matches: a is skipped on the left, b is paired, and a is reported
            // as removed and inserted again at the end.
            if (pairWeight[i][j] > 0 && best[i][j] == best[i + 1][j + 1] + pairWeight[i][j]) {
                leftPair[i] = j;
                rightPair[j] = i;
                // Only a weight of exactly FULL_WEIGHT means a full match.
                rightFull[j] = pairWeight[i][j] == FULL_WEIGHT;
                i++;
                j++;
            } else if (best[i][j] == best[i + 1][j]) {
                i++;
            } else {
                j++;
            }
        }
    }

    private static int weigh(MatchResult result) {
        if (result == MatchResult.FULL_MATCH) {
            return FULL_WEIGHT;
        }
        // A null result from the matcher is taken as no match.
        if (result == null || result == MatchResult.NO_MATCH) {
            return 0;
        }
        return PARTIAL_WEIGHT;
    }

    /**
     * @return whether the two sequences differ
     */
    public boolean hasChanges() {
        // Different lengths mean at least one removal or insertion. With equal lengths and every
        // right item fully paired, every left item is fully paired too.
        if (left.size() != right.size()) {
            return true;
        }
        for (int j = 0; j < right.size(); j++) {
            if (!rightFull[j]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports the changes to the callback: first every removed item in left order, then the
     * right sequence in order, each item skipped, replaced or inserted before the next item that
     * stays in place.
     */
    public void reportChanges() {
        for (int i = 0; i < left.size(); i++) {
            // All removals come first, in left order, before any insertion or replacement.
            if (leftPair[i] < 0) {
                callback.onRemoved(left.get(i));
            }
        }

        for (int j = 0; j < right.size(); j++) {
            final T item = right.get(j);
            if (rightFull[j]) {
                // A full pairing always has rightPair[j] >= 0, so this lookup is in range.
                callback.onSkipped(left.get(rightPair[j]), item);
            } else if (rightPair[j] >= 0) {
                // The item goes before the anchor from nextStaying, or at the end when that is
                // null.
                callback.onReplaced(left.get(rightPair[j]), item, nextStaying(j));
            } else {
                callback.onInserted(item, nextStaying(j));
            }
        }

        callback.onComplete();
    }

    /**
     * The first item after the given right index that is present on both sides and keeps its
     * place, or null when there is none.
     */
    private T nextStaying(int index) {
        // Only full pairings serve as anchors; a replaced or inserted item is not yet in place on
        // the left.
        for (int j = index + 1; j < right.size(); j++) {
            if (rightFull[j]) {
                return right.get(j);
            }
        }
        return null;
    }
}
