package com.ralletix.core;

/**
 * An exception raised when a text that should be XML cannot be parsed.
 */
public class XmlParseException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * For failures without an underlying exception, such as a missing element.
     */
    public XmlParseException(String message) {
        super(message);
    }

    public XmlParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
