package com.ralletix.core;

/**
 * An error code that identifies an error raised for a device or a command list (see
 * {@link LocalizedException} and {@link DeviceException}).
 */
public interface ErrorId extends ErrorCode {
}
