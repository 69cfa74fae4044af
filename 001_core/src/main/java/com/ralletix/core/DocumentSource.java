package com.ralletix.core;

/**
 * A source that configuration documents are read from; each document keeps the source it came
 * from.
 */
public interface DocumentSource extends OpenableSource {
}
