package com.ralletix.core;

/**
 * Something that holds markers on a text (such as an editor), so that their state can be checked
 * against a newer text.
 */
public interface MarkerSource {
}
