package com.ralletix.core;

/**
 * A finding reported to the user about a configuration or an operation on it; its short message
 * is what compact displays such as hovers show.
 */
public interface Diagnostic extends Message {
}
