package com.ralletix.core;

/**
 * The platform the core runs on, as far as the core needs it: the user's preferences.
 */
public final class Platform {

    /**
     * The instance is made at class initialisation, which reads the plugin's properties; a failure
     * there surfaces as ExceptionInInitializerError.
     */
    private static final Platform INSTANCE = new Platform();

    private final Preferences preferences = new Preferences(CorePlugin.getDefault().getProperties());

    private Platform() {
    }

    /**
     * Returns the shared instance.
     */
    public static Platform getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the user's preferences.
     */
    public Preferences getPreferences() {
        return preferences;
    }
}
