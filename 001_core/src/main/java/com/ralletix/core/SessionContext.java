package com.ralletix.core;

/**
 * The context a task runs in: a device session, or the progress and locks of a task.
 */
public interface SessionContext {
}
