package com.ralletix.core;

/**
 * Merges a token that a statement holds through a link (such as its opening or closing brace)
 * from a source statement into a target statement while text from the source is inserted into
 * the target. The source's token replaces the target's when either of them lies in the edited
 * segment, or when the target has none; a source without the token takes it away from the
 * target. The listener is told of the tokens removed and added.
 */
public final class LinkMerger {

    private LinkMerger() {
    }

    /**
     * Merges the linked token of a source statement into a target statement.
     *
     * @param link
     *            reads and sets the token of a statement
     * @param target
     *            the statement being edited
     * @param source
     *            the statement its new text comes from
     * @param start
     *            the start of the copied text
     * @param segment
     *            the edited segment
     * @param keepIndentation
     *            whether the copied token keeps its indentation
     * @param keepComments
     *            whether comments are copied along
     * @param detector
     *            records the places of the text that the merge touches
     * @param listener
     *            the factory of the edit; when it listens to changes, it hears of the removed and
     *            added tokens
     */
    public static <N, T extends Token> void merge(NodeLink<N, T> link, N target, N source, TextRange start,
            TextRange segment, boolean keepIndentation, boolean keepComments, InsertionMode detector,
            PartFactory listener) {
        // A factory that does not listen to changes still gets the merge, and only the notices are
        // skipped.
        final ChangeListener changes = listener instanceof ChangeListener ? (ChangeListener) listener : null;
        final T sourceToken = link.get(source);
        final T targetToken = link.get(target);

        // A source without the token takes it from the target. There is a removal notice only when
        // the target had one.
        if (sourceToken == null) {
            if (targetToken != null) {
                link.set(target, null);
                if (changes != null) {
                    changes.nodeRemoved(targetToken);
                }
            }
            return;
        }

        // The edit touches the token when either the source's or the target's token overlaps the
        // segment.
        final boolean inSegment = sourceToken.positionRelativeTo(segment) == RelativePosition.OVERLAP
                || (targetToken != null && targetToken.positionRelativeTo(segment) == RelativePosition.OVERLAP);
        // When the target has no token, the source's token is always copied in, whatever the
        // segment.
        if (targetToken != null && !inSegment) {
            // The target's token lies outside the edit and stays.
            return;
        }

        // The cast assumes copyRange returns a token of the same type as the source's.
        @SuppressWarnings("unchecked")
        final T copy = (T) sourceToken.copyRange(start, segment, keepIndentation, keepComments, null, null);
        // The removal is reported before the replacement is set and before the addition is
        // reported.
        if (targetToken != null && changes != null) {
            changes.nodeRemoved(targetToken);
        }
        link.set(target, copy);
        if (changes != null) {
            changes.nodeAdded(copy);
        }
    }
}
