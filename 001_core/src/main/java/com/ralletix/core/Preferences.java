package com.ralletix.core;

/**
 * The user's preferences that the core reads, kept with the core's settings (see
 * {@link CoreProperties}).
 */
public class Preferences {

    private final CoreProperties properties;

    /**
     * Package-private, so only the core creates preferences over its own properties.
     */
    Preferences(CoreProperties properties) {
        this.properties = properties;
    }

    /**
     * Returns the preference as a boolean; a preference that is not set is false.
     */
    public boolean getBoolean(String key) {
        // An unset key and a key set to false read the same, so a caller can't tell them apart
        // here.
        return properties.getBoolean(key, false);
    }
}
