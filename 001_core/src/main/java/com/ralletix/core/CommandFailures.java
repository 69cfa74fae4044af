package com.ralletix.core;

/**
 * The statements a device gave for the entries of a configuration, gathered while the entries are
 * sent to it one by one, with what the commands need to be read back: the table of the option
 * names that the device spells differently, whether omitted lines are hidden, and the name of the
 * device.
 */
public class CommandFailures extends ConfigDump {

    private final ReplacementTable replacements;
    private final boolean hideOmitted;
    /**
     * Not set at construction, so it is null until setDeviceName is called.
     */
    private String deviceName;

    public CommandFailures(ReplacementTable replacements, boolean hideOmitted) {
        // Both stay fixed for the life of the object; only the device name can change.
        this.replacements = replacements;
        this.hideOmitted = hideOmitted;
    }

    /**
     * Returns the table of option names that the device spells differently.
     */
    public ReplacementTable getReplacements() {
        return replacements;
    }

    /**
     * Returns true when lines the device omits are hidden.
     */
    public boolean isHideOmitted() {
        return hideOmitted;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
