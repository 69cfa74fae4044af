package com.ralletix.core;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

/**
 * The settings of the core. A setting is looked up by its key among the system properties first,
 * then in the file {@value #SETTINGS_FILE_NAME} of the data folder (a properties file). Both are
 * read at each look-up, so that a setting changed while the program runs is seen at once.
 */
public class CoreProperties {

    /**
     * The name of the settings file in the data folder.
     */
    public static final String SETTINGS_FILE_NAME = "settings.properties";

    private final CorePlugin plugin;

    CoreProperties(CorePlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Returns the text of the setting, or null when neither a system property nor the settings
     * file has it.
     */
    public String getProperty(String key) {
        final String system = System.getProperty(key);
        // A system property wins even when it is empty, and the file is then not read.
        if (system != null) {
            return system;
        }
        // The file is read again at each call. Changes show at once, at the cost of one read per
        // look-up.
        return readSettings().getProperty(key);
    }

    /**
     * Returns the setting as a boolean ("true" in any case is true), or the default when it is not
     * set.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        final String value = getProperty(key);
        // Any value other than true, such as yes or 1, gives false rather than the default.
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    /**
     * Returns the setting as a number, or 0 when it is not set or not a whole number (so that a
     * size or count that is not set turns the feature that uses it off).
     */
    public int getInt(String key) {
        final String value = getProperty(key);
        if (value == null) {
            return 0;
        }
        try {
            // Spaces around the number are ignored, so " 42 " gives 42.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            CoreLog.logger.warn("Setting {} is not a whole number: \"{}\"", key, value);
            // A value like 1.5, or one beyond the int range, gives 0, the same as an unset
            // setting.
            return 0;
        }
    }

    /**
     * Reads the settings file of the data folder; a missing or unreadable file gives no settings.
     */
    private Properties readSettings() {
        final Properties settings = new Properties();
        final File file = new File(plugin.getDataDirectory(), SETTINGS_FILE_NAME);
        // A missing file, or a folder of that name, gives empty settings without a warning.
        if (file.isFile()) {
            try (InputStream in = Files.newInputStream(file.toPath())) {
                settings.load(in);
            } catch (IOException e) {
                // An unreadable file is only logged, and the look-up goes on without it.
                LogUtil.logWarning(CoreLog.logger, file, e);
            }
        }
        return settings;
    }
}
