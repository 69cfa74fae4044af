package com.ralletix.core;

/**
 * Gives the descriptions of a device's commands, by command, as hovers and completion proposals
 * show them.
 */
public interface CommandDescriptionsProvider {

    /**
     * @return the description of the command, or null when it is not known
     */
    String getDescription(String command);
}
