package com.ralletix.ui;

/**
 * Describes a router product the framework edits configurations of; a router belongs to the
 * product whose name matches its vendor.
 */
public abstract class ProductDescriptor {

    /**
     * Returns the name of the product.
     *
     * @return the name, such as {@code junos}.
     */
    protected abstract String getProductName();

    /**
     * Returns whether a router's vendor names this product, ignoring case.
     *
     * @param vendor
     *     the vendor of a router, or {@code null}.
     * @return {@code true} if the router belongs to this product.
     */
    public boolean isProductOf(String vendor) {
        // equalsIgnoreCase(null) is false, so a router without a vendor belongs to no product.
        return getProductName().equalsIgnoreCase(vendor);
    }

    @Override
    public String toString() {
        // The descriptor shows as its product name wherever it is turned into text.
        return getProductName();
    }
}
