package com.ralletix.core;

/**
 * A command line connection to a device that device commands are executed on.
 */
public abstract class Connection extends CliConnection {
}
