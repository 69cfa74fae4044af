package com.ralletix.core;

/**
 * An item of a configuration tree, as the differ and the parameters walk it: a labelled statement
 * or parameter, with the items before and after it.
 */
public abstract class ConfigurationItem extends Part {

    /**
     * Returns the item after this one, or null for the last, typed as an item.
     */
    @Override
    public abstract ConfigurationItem getNextItem();

    /**
     * Returns the item before this one, or null for the first.
     */
    public abstract ConfigurationItem getPreviousItem();
}
