package com.ralletix.core;

/**
 * A node of a document that comments and annotations compare themselves with.
 */
public interface DocumentNode {
}
