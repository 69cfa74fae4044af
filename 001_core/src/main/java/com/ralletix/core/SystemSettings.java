package com.ralletix.core;

/**
 * The settings of the running system: system properties, then the data folder's settings file,
 * as {@link CoreProperties} reads them.
 */
public final class SystemSettings {

    private static final SystemSettings INSTANCE = new SystemSettings();

    private SystemSettings() {
    }

    /**
     * Returns the shared instance.
     */
    public static SystemSettings getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the setting as a boolean, or the default when it is not set.
     */
    public boolean getBooleanProperty(String key, boolean defaultValue) {
        // Nothing is cached here; each call reads through the properties of the core plug-in.
        return CorePlugin.getDefault().getProperties().getBoolean(key, defaultValue);
    }
}
