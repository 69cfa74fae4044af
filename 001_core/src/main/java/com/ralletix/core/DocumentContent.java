package com.ralletix.core;

/**
 * The content of a configuration document: the text, known by an identifier, and the file it was
 * read from.
 */
public interface DocumentContent {

    /**
     * Returns the identifier of the content.
     */
    String getContentId();

    /**
     * Returns the text of the content.
     */
    String getText();

    /**
     * Returns the file the content was read from.
     */
    DocumentFile getResource();
}
