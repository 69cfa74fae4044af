package com.ralletix.core;

/**
 * The settings that say how a part of the configuration is shown.
 */
public interface PartSettings {
}
