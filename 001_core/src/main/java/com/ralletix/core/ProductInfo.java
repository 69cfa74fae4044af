package com.ralletix.core;

import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Facts about the installed product, taken from the bundle it runs in.
 */
public final class ProductInfo {

    private final String version;

    private ProductInfo(String version) {
        this.version = version;
    }

    /**
     * The product's facts.
     *
     * @throws ProductInfoException
     *             when the product does not run as a bundle and its package names no version
     */
    public static ProductInfo getInstance() {
        // OSGi gives null when the class was not loaded from a bundle, for example in plain unit
        // tests.
        Bundle bundle = FrameworkUtil.getBundle(ProductInfo.class);
        if (bundle != null) {
            return new ProductInfo(bundle.getVersion().toString());
        }
        Package pkg = ProductInfo.class.getPackage();
        // Outside a bundle the version comes from the package's manifest entry. The package itself
        // can be null, which is treated like a missing version.
        String version = pkg != null ? pkg.getImplementationVersion() : null;
        // Nothing is cached, so every call looks the version up again.
        if (version == null) {
            throw new ProductInfoException("The product's version is not known: it does not run as a bundle");
        }
        return new ProductInfo(version);
    }

    /**
     * The version of the product.
     */
    public String getVersion() {
        return version;
    }
}
