package com.ralletix.core;

/**
 * Edits the document of a configuration source on a device; a source whose document cannot be
 * edited has none.
 */
public interface DocumentEditor {
}
