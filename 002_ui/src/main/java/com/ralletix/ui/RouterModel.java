package com.ralletix.ui;

/**
 * The configuration of a router, or of a file kept with a router, as an editor opens it.
 */
public interface RouterModel {

    /**
     * Returns the router the configuration belongs to.
     *
     * @return the router, or {@code null} for a configuration without one.
     */
    RouterElement getRouterElement();

    /**
     * Describes the configuration for messages.
     *
     * @return the description.
     */
    String getDescription();
}
