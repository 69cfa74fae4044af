package com.ralletix.core;

/**
 * When a session works offline, from the last local copy of the configuration.
 */
public enum OfflineMode {
    /** Offline only when connecting to the device fails. */
    AUTO_OFFLINE("Automatic when not connected"),
    /** Always offline, without trying to connect. */
    OFFLINE("Always offline");

    private final String displayName;

    /**
     * Display names are only for showing; changing one leaves the constant and its name() as they
     * are.
     */
    OfflineMode(String displayName) {
        this.displayName = displayName;
    }

    /**
     * The name of the mode, as preferences and messages show it.
     */
    public String getDisplayName() {
        return displayName;
    }
}
