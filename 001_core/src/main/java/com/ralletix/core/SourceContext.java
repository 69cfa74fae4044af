package com.ralletix.core;

/**
 * The context a configuration source is opened in.
 */
public interface SourceContext {
}
