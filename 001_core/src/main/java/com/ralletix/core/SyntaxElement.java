package com.ralletix.core;

/**
 * An element of the syntax of a parsed text, such as a keyword or a delimiter, with its place in
 * the text.
 */
public interface SyntaxElement extends Locatable {
}
