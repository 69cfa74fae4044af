package com.ralletix.core;

/**
 * Warnings about the setup of a device that the user should know about, each with the message
 * shown for the device.
 */
public enum DeviceWarning {
    /**
     * Each constant carries the exact text shown for the device, so a new warning needs its
     * message here.
     */
    ROUTER_ID_NOT_CONFIGURED("No router-id is configured on this device");

    private final String deviceMessage;

    DeviceWarning(String deviceMessage) {
        this.deviceMessage = deviceMessage;
    }

    /**
     * Returns the message shown for the device while the warning holds.
     */
    public String getDeviceMessage() {
        return deviceMessage;
    }
}
