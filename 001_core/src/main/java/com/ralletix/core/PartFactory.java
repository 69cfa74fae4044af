package com.ralletix.core;

/**
 * Makes the parts put into a configuration tree when text is inserted into it; handed through
 * the insert hooks of the parts.
 */
public interface PartFactory {
}
