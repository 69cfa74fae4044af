package com.ralletix.core;

/**
 * Provides the strategies a configuration can be edited with on a device.
 */
public interface ConfigurationStrategyProvider {
}
