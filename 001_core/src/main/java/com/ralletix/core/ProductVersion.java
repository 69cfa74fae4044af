package com.ralletix.core;

/**
 * A version of a device's operating system, with what it supports.
 */
public interface ProductVersion extends ReadLockable {

    /**
     * The version, such as "12.3R1.7".
     */
    String getVersion();

    /**
     * Whether the version supports a feature, by name.
     */
    boolean supportsFeature(String feature);

    /**
     * Whether the version supports an option of a statement or command, by name.
     */
    default boolean supportsOption(String option) {
        // Unless an implementation overrides this, options and features share one set of names.
        return supportsFeature(option);
    }

    /**
     * Whether the version is the given one or a later one.
     */
    default boolean isAtLeast(String version) {
        // A version equal to the given one counts as at least that version.
        return new VersionComparator().compare(getVersion(), version) >= 0;
    }

    /**
     * Describes the lock readers of the version take: its name and the task holding it.
     */
    default String getLock() {
        return String.valueOf(getReadLock());
    }
}
