package com.ralletix.core;

/**
 * A group of command tasks that run the group's command line.
 */
public interface TaskGroup extends CommandGroup {
}
