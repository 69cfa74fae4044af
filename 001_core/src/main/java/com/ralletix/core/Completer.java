package com.ralletix.core;

/**
 * Completes the commands a user types on a router's command line.
 */
public interface Completer {
}
