package com.ralletix.core;

/**
 * Identifies an error raised for a device or a command list (see {@link LocalizedException} and {@link DeviceException}).
 */
public interface ErrorId extends LocalizedMessage {
}
