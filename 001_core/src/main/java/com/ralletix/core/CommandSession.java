package com.ralletix.core;

/**
 * A router session that commands are run in.
 */
public abstract class CommandSession extends RouterSession {
}
