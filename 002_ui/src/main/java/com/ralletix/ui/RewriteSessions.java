package com.ralletix.ui;

import org.eclipse.jface.text.DocumentRewriteSessionType;

/**
 * Chooses the kind of document rewrite session that suits a number of edits.
 */
public final class RewriteSessions {

    /** From this number of edits on, a session rewrites the document as a whole. */
    private static final int UNRESTRICTED_EDITS = 100;

    private RewriteSessions() {
    }

    /**
     * Returns the session type for a number of edits: one edit is a small sequential change, a
     * few edits are applied sequentially, and many edits are an unrestricted rewrite.
     *
     * @param edits
     *     the number of edits the session applies.
     * @return the session type.
     */
    public static DocumentRewriteSessionType typeFor(int edits) {
        // Zero or a negative count is treated like a single edit.
        if (edits <= 1) {
            return DocumentRewriteSessionType.UNRESTRICTED_SMALL;
        }
        // For example, 2 to 99 edits give SEQUENTIAL, and 100 or more give UNRESTRICTED.
        if (edits < UNRESTRICTED_EDITS) {
            return DocumentRewriteSessionType.SEQUENTIAL;
        }
        return DocumentRewriteSessionType.UNRESTRICTED;
    }
}
