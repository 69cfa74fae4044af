package com.ralletix.core;

/**
 * Something that has a place in the configuration text: a part of the tree, a token or a plain
 * position. Problems and messages are attached to a locatable.
 */
public interface Locatable extends Range {
}
