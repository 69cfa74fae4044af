package com.ralletix.junos.core;

/**
 * A place in the configuration where the value of a parameter is given by a command: the bound
 * parameter follows the words of the command, which the proposals for the parameter show first.
 */
public interface CommandBinding {

    /**
     * Returns the command words that come before the bound parameter.
     */
    String getPrefix();
}
