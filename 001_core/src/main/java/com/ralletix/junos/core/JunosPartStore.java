package com.ralletix.junos.core;

import com.ralletix.core.PartStore;

/**
 * The store of the states of the parts a Junos command popup shows, such as which of them are
 * expanded; each popup has its own.
 */
public class JunosPartStore implements PartStore {

    /**
     * Starts empty; the popup that owns it fills it.
     */
    public JunosPartStore() {
    }
}
