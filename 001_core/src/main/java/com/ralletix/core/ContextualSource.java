package com.ralletix.core;

/**
 * A document source that documents can be written back to.
 */
public interface ContextualSource extends DocumentSource {
}
