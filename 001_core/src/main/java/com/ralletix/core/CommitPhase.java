package com.ralletix.core;

import java.util.List;

/**
 * The phases of committing a configuration, in the order they run: the commit check, then the
 * commit itself.
 */
public enum CommitPhase {

    CHECK,

    COMMIT;

    /**
     * Returns the phase that runs after this one.
     *
     * @param phases
     *            the phases still to run
     * @return the first of them that comes after this phase, or null when none does
     */
    public CommitPhase nextPhase(List<CommitPhase> phases) {
        CommitPhase next = null;
        for (CommitPhase phase : phases) {
            if (phase.ordinal() > ordinal() && (next == null || phase.ordinal() < next.ordinal())) {
                next = phase;
            }
        }
        return next;
    }
}
