package com.ralletix.core;

/**
 * Hears of a task, such as a schema download, that resets the data it depends on; it is told
 * when that data must be fetched again.
 */
public interface TaskListener extends ResetListener {
}
