package com.ralletix.core;

/**
 * A position in an open document, whose line and column are read from the document's current
 * text by the subclass that knows the document. The text at a document position may be deleted
 * by an edit, which {@link #isDeleted()} then reports.
 */
public abstract class DocumentPosition extends Position {
}
