package com.ralletix.core;

/**
 * The session a connection task executes in.
 */
public abstract class ConnectionContext extends CommandSession {
}
