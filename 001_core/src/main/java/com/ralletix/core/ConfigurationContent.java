package com.ralletix.core;

/**
 * A configuration as one side of a comparison sees it.
 */
public interface ConfigurationContent {
}
