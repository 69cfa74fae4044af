package com.ralletix.core;

import java.io.File;

/**
 * The core's access to its data folder, where the Junos versions (schemas, command lists and
 * help), the local copies of configurations and the settings file are kept, and to the settings
 * read from there.
 * <p>
 * The data folder is {@code .ralletix} in the user's home folder. The system property
 * {@value #DATA_DIRECTORY_PROPERTY} names another folder instead, so that a test or a run can use
 * its own; it is read each time the folder is asked for. The folder is created when it does not
 * exist yet.
 */
public final class CorePlugin {

    /**
     * The system property that names the data folder in place of the default one.
     */
    public static final String DATA_DIRECTORY_PROPERTY = "ralletix.dataDirectory";

    /**
     * The name of the data folder in the user's home folder.
     */
    static final String DEFAULT_DATA_DIRECTORY_NAME = ".ralletix";

    private static final CorePlugin INSTANCE = new CorePlugin();

    /**
     * CoreProperties only keeps the plugin and asks it for the data folder at each look-up.
     */
    private final CoreProperties properties = new CoreProperties(this);

    private CorePlugin() {
    }

    /**
     * Returns the shared instance.
     */
    public static CorePlugin getDefault() {
        return INSTANCE;
    }

    /**
     * Returns the data folder, created if it does not exist yet.
     */
    public File getDataDirectory() {
        final String configured = System.getProperty(DATA_DIRECTORY_PROPERTY);
        // Spaces around the property are trimmed, and a blank value counts as not set, falling
        // back to the home folder.
        final File directory = configured != null && !configured.trim().isEmpty()
                ? new File(configured.trim())
                : new File(System.getProperty("user.home"), DEFAULT_DATA_DIRECTORY_NAME);
        // isDirectory is checked again after mkdirs fails, because the folder may have been made
        // in between. The folder is returned even when creating it failed.
        if (!directory.isDirectory() && !directory.mkdirs() && !directory.isDirectory()) {
            CoreLog.logger.warn("Failed to create data folder {}", directory);
        }
        return directory;
    }

    /**
     * Returns the settings of the core: system properties first, then the data folder's settings
     * file.
     */
    public CoreProperties getProperties() {
        return properties;
    }
}
