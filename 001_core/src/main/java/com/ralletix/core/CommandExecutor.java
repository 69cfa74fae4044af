package com.ralletix.core;

/**
 * A command session that runs the commands the user picks, such as help requests.
 */
public abstract class CommandExecutor extends CommandSession {
}
