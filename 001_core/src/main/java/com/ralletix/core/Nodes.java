package com.ralletix.core;

import java.util.List;

/**
 * Operations on the nodes of a configuration tree when they are compared or merged.
 */
public final class Nodes {

    /**
     * No instances: the class holds only static helpers.
     */
    private Nodes() {
    }

    /**
     * Carries the delimiter of the source node over to the target node when the text of the
     * source is inserted into the target. The target takes the delimiter when it lies in the
     * inserted range, in place of the one it has, as the new text places it; when the source is
     * moved rather than copied, the source gives the delimiter up.
     *
     * @param accessor
     *            reads and writes the delimiter of a node
     * @param target
     *            the node the text is inserted into
     * @param source
     *            the node the text comes from
     * @param sourceRange
     *            the range of the source that is inserted
     * @param targetRange
     *            the range of the target that receives it
     * @param includeChildren
     *            whether the children of the source go with it
     * @param copy
     *            whether the source is copied, and so keeps its delimiter
     * @param detector
     *            records the places of the text that the insertion touches
     * @param declarations
     *            makes the inserted parts and finds their declaration paths
     */
    public static <N, D> void mergeDelimiter(final DelimiterAccessor<N, D> accessor, final N target, final N source,
            final TextRange sourceRange, final TextRange targetRange, final boolean includeChildren, final boolean copy,
            final InsertionMode detector, final PartFactory declarations) {
        // The source's opener is the delimiter carried over. A source without one leaves both
        // nodes as they are.
        final D delimiter = accessor.getOpener(source);
        if (delimiter == null) {
            return;
        }
        // A delimiter outside the inserted source range stays with the source, even when the
        // source is moved.
        if (PropertyInserter.liesWithin(delimiter, sourceRange.getStart(), sourceRange.getEnd(), true, true)) {
            // This replaces whatever opener the target had before.
            accessor.setOpener(target, delimiter);
            if (!copy) {
                // Cleared only after the target has taken it, so a move leaves the delimiter on
                // the target alone.
                accessor.setOpener(source, null);
            }
        }
    }

    /**
     * Tells whether two lists hold the same nodes in content, node by node.
     *
     * @param first
     *            the first nodes
     * @param second
     *            the second nodes
     * @return true if both hold equivalent nodes in the same order
     */
    public static boolean sameNodes(final List<? extends ModelPart> first, final List<? extends ModelPart> second) {
        // What counts as equivalent is decided by PartComparator.
        return PartComparator.equivalent(first, second);
    }
}
