package com.ralletix.core;

/**
 * The protocols a device is connected to by.
 */
public enum ConnectionType {
    /**
     * Connectors are told apart by this value. This is the only protocol.
     */
    TELNET
}
