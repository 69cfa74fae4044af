package com.ralletix.core;

/**
 * The top node of a configuration as the editor shows it.
 */
public interface ConfigRoot extends ConfigNode {
}
