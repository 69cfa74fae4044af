package com.ralletix.core;

/**
 * The kind of content a document source offers.
 */
public interface ContentType {
}
