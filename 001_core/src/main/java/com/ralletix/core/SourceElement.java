package com.ralletix.core;

/**
 * An element of a configuration statement that has its own place in the configuration text,
 * such as an annotation, a parameter, a terminator or a child section.
 */
public abstract class SourceElement extends ContentItem {
}
