package com.ralletix.core;

/**
 * An exception raised when the product information (such as its version) cannot be read.
 */
public class ProductInfoException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, so callers of ProductInfo.getInstance need not declare it.
     */
    public ProductInfoException(String message) {
        super(message);
    }

    public ProductInfoException(String message, Throwable cause) {
        super(message, cause);
    }
}
