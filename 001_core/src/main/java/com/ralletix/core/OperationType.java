package com.ralletix.core;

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
}
