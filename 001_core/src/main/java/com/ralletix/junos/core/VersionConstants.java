package com.ralletix.junos.core;

/**
 * The Junos versions from which the editor uses features of the router.
 */
public final class VersionConstants {

    /**
     * The first release with the newest configuration feature the editor knows of, the
     * {@code protect:} statement option (see {@link JunosVersion#supportsFeature(String)}); an
     * online editor uses its version-dependent features only with routers at or above it.
     */
    public static final String MIN_FEATURE_VERSION = "11.2";

    /**
     * Holds constants only; the private constructor keeps anything from creating an instance of
     * it.
     */
    private VersionConstants() {
    }
}
