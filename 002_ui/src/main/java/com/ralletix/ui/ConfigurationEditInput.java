package com.ralletix.ui;

import com.ralletix.core.ConfigurationType;

import org.eclipse.core.runtime.IPath;

/**
 * The input of a configuration editor: a router's configuration, or a configuration file, with
 * the software version it is written for.
 */
public interface ConfigurationEditInput extends EditInput {

    /**
     * Returns the software version of the configuration.
     *
     * @return the version, or {@code null} while it is not known.
     */
    String getVersion();

    /**
     * Returns the router element the configuration belongs to.
     *
     * @return the router element, or {@code null} for a file or offline input.
     */
    RouterElement getRouterElement();

    /**
     * Returns the path of the configuration file of an input that has no router.
     *
     * @return the path, or {@code null} for a router input.
     */
    IPath getPath();

    /**
     * Returns the type of configuration edited, such as the active configuration.
     *
     * @return the configuration type, or {@code null} for a candidate configuration.
     */
    ConfigurationType getConfigurationType();
}
