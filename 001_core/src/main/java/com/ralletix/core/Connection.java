package com.ralletix.core;

/**
 * A device connection that device commands are executed on.
 */
public abstract class Connection extends DeviceConnection {
}
