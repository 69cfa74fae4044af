package com.ralletix.core;

/**
 * Where the commands offered while typing come from, such as a router's command list, with their
 * descriptions.
 */
public interface CommandSource extends CommandDescriptionsProvider {
}
