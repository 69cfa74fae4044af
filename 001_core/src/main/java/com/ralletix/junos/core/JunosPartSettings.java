package com.ralletix.junos.core;

import com.ralletix.core.PartSettings;

/**
 * The settings the parts of a Junos configuration are shown with; one instance serves every
 * popup.
 */
public final class JunosPartSettings implements PartSettings {

    /**
     * Created eagerly when the class loads, so every caller gets the same instance without
     * locking.
     */
    private static final JunosPartSettings INSTANCE = new JunosPartSettings();

    private JunosPartSettings() {
    }

    /**
     * Returns the shared instance.
     */
    public static JunosPartSettings getInstance() {
        return INSTANCE;
    }
}
