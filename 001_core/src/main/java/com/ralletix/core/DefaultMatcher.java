package com.ralletix.core;

/**
 * Resolves a path one label per word, each label equal to its word.
 */
public class DefaultMatcher extends LabelMatcher {
}
