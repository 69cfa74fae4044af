package com.ralletix.junos.core;

import com.ralletix.core.ModelStrategy;

/**
 * The way the Junos configuration editor gets at the model data of its documents: the model of a
 * document is the {@link Configuration} parsed from its text.
 */
public class JunosModelStrategy implements ModelStrategy {

    /**
     * Stateless; the strategy itself is defined by ModelStrategy.
     */
    public JunosModelStrategy() {
    }
}
