package com.ralletix.core;

/**
 * Holds the content of a configuration that an editor works on, until a document takes it over.
 */
public interface ConfigurationHolder {

    /**
     * Returns the content held, or null when a document has taken it over.
     */
    DocumentContent getContent();

    /**
     * Sets the content held; null clears it.
     */
    void setContent(DocumentContent content);
}
