package com.ralletix.core;

import java.net.URL;

/**
 * Finds the resources supplied with the product.
 */
public final class ResourceLocator {

    private ResourceLocator() {
    }

    /**
     * Returns the URL of the resource of the class loader, or null when it has no such resource.
     * A leading {@code /} of the name is ignored, as class loaders take names without it.
     */
    public static URL find(ClassLoader loader, String name) {
        // Only one leading slash is removed: "/a/b.xml" becomes "a/b.xml". A null name throws
        // NullPointerException.
        return loader.getResource(name.startsWith("/") ? name.substring(1) : name);
    }
}
