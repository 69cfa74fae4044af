package com.ralletix.core;

/**
 * A command the user runs on a router from an editor.
 */
public abstract class Command {
}
