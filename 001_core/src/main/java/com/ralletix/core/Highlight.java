package com.ralletix.core;

/**
 * The way a part of a configuration is highlighted in an editor.
 */
public class Highlight {
}
