package com.ralletix.core;

/**
 * A view of a configuration document in an editor session.
 */
public interface DocumentView {
}
