package com.ralletix.core;

/**
 * An exception raised for a device, with the error id and the parameters that fill its message.
 */
public class DeviceException extends CliException {

    private static final long serialVersionUID = 1L;

    /**
     * Transient, so an exception that is serialized and read back has a null device.
     */
    private final transient DeviceDescription device;

    /**
     * The params fill the %s slots of the id's message, in order.
     */
    public DeviceException(DeviceDescription device, ErrorId id, Throwable cause, Object... params) {
        super(id, cause, params);
        this.device = device;
    }

    /**
     * Used when there is no underlying cause to chain.
     */
    public DeviceException(DeviceDescription device, ErrorId id, Object... params) {
        super(id, params);
        this.device = device;
    }

    /**
     * Returns the device the error was raised for, or null when it is not known.
     */
    public DeviceDescription getDevice() {
        return device;
    }
}
