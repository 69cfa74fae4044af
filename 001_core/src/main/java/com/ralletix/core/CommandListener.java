package com.ralletix.core;

/**
 * Receives the commands built for it, such as the router a help command runs on.
 */
public interface CommandListener {
}
