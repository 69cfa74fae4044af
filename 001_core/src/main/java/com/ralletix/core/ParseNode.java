package com.ralletix.core;

/**
 * A node of a parsed document, with its place in the document's text.
 */
public interface ParseNode extends Locatable {
}
