package com.ralletix.core;

import java.util.HashMap;
import java.util.Map;

/**
 * The part factories of the products, by product name; a later registration of a name replaces
 * the earlier one.
 */
public final class FactoryRegistry {

    /**
     * Shared by all threads; every access is synchronized on the class.
     */
    private static final Map<String, PartFactory> factories = new HashMap<String, PartFactory>();

    private FactoryRegistry() {
    }

    /**
     * Registers the factory of a product.
     */
    public static synchronized void register(final String product, final DefaultFactory factory) {
        // A later registration of the same product replaces the earlier factory.
        factories.put(product, factory);
    }

    /**
     * Returns the factory of a product, or null when none is registered.
     */
    public static synchronized PartFactory getFactory(final String product) {
        // An unregistered product gives null.
        return factories.get(product);
    }
}
