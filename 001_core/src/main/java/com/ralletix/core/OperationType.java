package com.ralletix.core;

import java.util.List;

/**
 * The operations run on a device's configuration.
 */
public enum OperationType {
    CONNECT("Connect"),
    RETRIEVE("Retrieve"),
    SAVE("Save"),
    CHECK("Commit check"),
    COMMIT("Commit"),
    ROLLBACK("Rollback");

    private final String name;

    OperationType(String name) {
        this.name = name;
    }

    /**
     * The name of the operation, as messages show it.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the operation that runs after this one.
     *
     * @param operations
     *            the operations of the run, in the order they run
     * @return the operation that follows this one in the list, the first of the list when this
     *         operation is not in it, or null when none follows
     */
    public OperationType nextPhase(List<OperationType> operations) {
        // indexOf finds the first occurrence, so with a phase listed twice the run goes on after
        // its first place.
        final int index = operations.indexOf(this);
        if (index < 0) {
            // An operation not in the list starts the run over at the first phase; an empty list
            // gives null.
            return operations.isEmpty() ? null : operations.get(0);
        }
        // The last phase gives null: in [RETRIEVE, COMMIT], RETRIEVE gives COMMIT and COMMIT gives
        // null.
        return index + 1 < operations.size() ? operations.get(index + 1) : null;
    }
}
