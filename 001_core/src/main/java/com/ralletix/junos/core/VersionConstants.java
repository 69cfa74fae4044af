package com.ralletix.junos.core;

/**
 * The Junos versions from which the editor uses features of the router.
 */
public final class VersionConstants {

    /**
     * The first release whose configuration carries every statement option the editor reads
     * (protect came with 11.2, see {@link JunosVersion#supportsFeature(String)}); from it on, an
     * online editor reads the configuration with the full set of options.
     */
    public static final String MIN_FEATURE_VERSION = "11.2";

    private VersionConstants() {
    }
}
