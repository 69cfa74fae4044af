package com.ralletix.core;

/**
 * The settings a platform uses to save and commit a configuration on a router. Two settings can
 * be compared for the options that are in effect.
 */
public interface CommitSettings extends RouterDescriptor {

    /**
     * @return the name of the platform the settings are for
     */
    String getPlatform();

    /**
     * Compares the options that are in effect; options that do not apply are ignored.
     *
     * @param settings
     *            the settings to compare with
     * @return whether both have the same effect
     */
    boolean sameAs(CommitSettings settings);
}
