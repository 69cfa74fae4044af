package com.ralletix.core;

import java.util.Properties;

/**
 * The settings of a device, such as its user name, password and connection timeout, by name.
 */
public class DeviceProperties {

    private final Properties properties;

    public DeviceProperties() {
        this(new Properties());
    }

    public DeviceProperties(Properties properties) {
        // Kept, not copied, so changes show both here and in the given Properties.
        this.properties = properties;
    }

    /**
     * @return the value of the setting, or null when it is not set
     */
    public String getProperty(String name) {
        return properties.getProperty(name);
    }

    public void setProperty(String name, String value) {
        // A null value removes the setting, because Properties refuses null values.
        if (value == null) {
            properties.remove(name);
        } else {
            properties.setProperty(name, value);
        }
    }

    /**
     * @return the whole number the setting holds, or 0 when it is not set or not a number, so that
     *         callers fall back on their default
     */
    public int getInt(String name) {
        String value = properties.getProperty(name);
        if (value == null) {
            return 0;
        }
        try {
            // Spaces around the number are ignored: " 30 " gives 30, while "3.5" or "abc" give 0.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A copy of the settings as plain properties.
     */
    public Properties asProperties() {
        Properties copy = new Properties();
        copy.putAll(properties);
        return copy;
    }

    @Override
    public String toString() {
        Properties shown = new Properties();
        shown.putAll(properties);
        // The password is masked only in the copy; the stored value is unchanged.
        if (shown.containsKey("password")) {
            shown.setProperty("password", "***");
        }
        return shown.toString();
    }
}
