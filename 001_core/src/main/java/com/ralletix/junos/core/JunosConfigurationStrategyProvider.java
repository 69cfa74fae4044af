package com.ralletix.junos.core;

import com.ralletix.core.ConfigurationStrategyProvider;
import com.ralletix.core.Router;

/**
 * Provides the configuration modes a Junos router can be edited in: shared, private and
 * exclusive, as {@link ConfigurationStrategy#STRATEGIES} lists them.
 */
public class JunosConfigurationStrategyProvider implements ConfigurationStrategyProvider {

    /**
     * Here only toString reads it.
     */
    private final Router router;

    /**
     * @param router
     *            the router the modes are for
     */
    public JunosConfigurationStrategyProvider(final Router router) {
        this.router = router;
    }

    @Override
    public String toString() {
        // Shows the router through its own toString; a null router prints as "null".
        return "JunosConfigurationStrategyProvider [router=" + router + "]";
    }
}
