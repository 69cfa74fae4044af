package com.ralletix.core;

import java.util.List;

/**
 * The phases of committing a configuration: the commit check and the commit itself.
 */
public enum CommitPhase {

    CHECK,

    COMMIT;

    /**
     * Returns the phase that runs after this one.
     *
     * @param phases
     *            the phases of the run, in the order they run
     * @return the phase that follows this one in the list, the first of the list when this phase
     *         is not in it, or null when no phase follows
     */
    public CommitPhase nextPhase(List<CommitPhase> phases) {
        // Only the first occurrence of this phase counts.
        final int index = phases.indexOf(this);
        if (index < 0) {
            // When this phase is not listed, the run starts at its first phase. An empty list
            // gives null.
            return phases.isEmpty() ? null : phases.get(0);
        }
        // The last phase of the list has no next one.
        return index + 1 < phases.size() ? phases.get(index + 1) : null;
    }
}
