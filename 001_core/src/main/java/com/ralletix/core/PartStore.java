package com.ralletix.core;

/**
 * Keeps the states of the parts an information popup shows, such as which of them are expanded.
 */
public interface PartStore {
}
