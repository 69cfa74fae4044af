package com.ralletix.core;

/**
 * The model a document was parsed into; the viewer that showed it disposes it when it closes.
 */
public interface DocumentModel {

    /**
     * Releases what the model holds.
     */
    void dispose();
}
