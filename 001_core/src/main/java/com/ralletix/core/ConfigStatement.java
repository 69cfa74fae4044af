package com.ralletix.core;

/**
 * A statement of a configuration as the editor and the router's completion see it.
 */
public interface ConfigStatement extends ConfigNode {
}
