package com.ralletix.core;

/**
 * Moves positions by the distance between two others, as moving a span to a new start does.
 */
final class Spans {

    private Spans() {
    }

    /**
     * Gives the end a span would have if its start moved from {@code oldStart} to
     * {@code newStart}. On the start's own line the end keeps its column distance from the start;
     * on a later line it keeps its line distance and its column.
     */
    static Position shiftEnd(final Position oldStart, final Position oldEnd, final Position newStart) {
        // Without an old start or end there is no extent to keep, so the span ends where it
        // starts.
        if (oldStart == null || oldEnd == null) {
            return newStart;
        }
        final int lines = oldEnd.getLine() - oldStart.getLine();
        if (lines == 0) {
            // For example, start (3,5), end (3,9) and new start (7,2) give end (7,6).
            return new TextPosition(newStart.getLine(), newStart.getColumn() + oldEnd.getColumn() - oldStart.getColumn());
        }
        // For example, start (3,5), end (5,4) and new start (10,1) give end (12,4).
        return new TextPosition(newStart.getLine() + lines, oldEnd.getColumn());
    }
}
