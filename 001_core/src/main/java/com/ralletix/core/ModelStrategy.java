package com.ralletix.core;

/**
 * The way an editor of a platform gets at the model data of its documents.
 */
public interface ModelStrategy {
}
