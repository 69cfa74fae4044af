package com.ralletix.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Pairs the elements of an old and a new list that correspond, keeping their order, so that a
 * comparison sees moves, insertions and removals between the pairs. Full matches weigh twice as
 * much as partial ones, and the pairing with the greatest weight is chosen.
 */
public class MatchFinder<T> {

    private final ElementMatcher<T> matcher;

    public MatchFinder(final ElementMatcher<T> matcher) {
        this.matcher = matcher;
    }

    /**
     * @return the pairs, or null when no element of one list corresponds to one of the other
     */
    public MatchResult findMatches(final List<T> oldElements, final List<T> newElements) {
        final int oldCount = oldElements.size();
        final int newCount = newElements.size();
        // weight[i][j] is the best weight pairing oldElements from i and newElements from j
        final int[][] weight = new int[oldCount + 1][newCount + 1];
        final int[][] pairWeight = new int[oldCount][newCount];
        for (int i = oldCount - 1; i >= 0; i--) {
            for (int j = newCount - 1; j >= 0; j--) {
                // Each pair is weighed once and kept, so the walk below needs no second call to
                // the matcher.
                pairWeight[i][j] = weigh(matcher.matchNodes(oldElements.get(i), newElements.get(j)));
                // This is the best of skipping the old or the new element; the last row and column
                // of weight stay 0, for nothing left to pair.
                int best = Math.max(weight[i + 1][j], weight[i][j + 1]);
                // A pair that does not match at all has weight 0 and is never taken.
                if (pairWeight[i][j] > 0) {
                    best = Math.max(best, weight[i + 1][j + 1] + pairWeight[i][j]);
                }
                weight[i][j] = best;
            }
        }
        // An empty list, or no matching pair at all, gives null and not an empty result.
        if (oldCount == 0 || newCount == 0 || weight[0][0] == 0) {
            return null;
        }

        final List<T> oldMatches = new ArrayList<T>();
        final List<T> newMatches = new ArrayList<T>();
        int i = 0;
        int j = 0;
        while (i < oldCount && j < newCount) {
            // Walks from (0,0) and takes a pair whenever it lies on a best pairing. For example,
            // old [A, B] and new [B] with B a full match give weight 2 and the one pair (B, B).
            if (pairWeight[i][j] > 0 && weight[i][j] == weight[i + 1][j + 1] + pairWeight[i][j]) {
                oldMatches.add(oldElements.get(i));
                newMatches.add(newElements.get(j));
                i++;
                j++;
            } else if (weight[i][j] == weight[i + 1][j]) {
                i++;
            } else {
                j++;
            }
        }
        return new MatchResult(oldMatches, newMatches);
    }

    private static int weigh(final MatchType type) {
        if (type == MatchType.FULL_MATCH) {
            // One full match (2) outweighs one partial match (1) but only equals two partial ones.
            return 2;
        }
        return type == MatchType.PARTIAL_MATCH ? 1 : 0;
    }
}
