package com.ralletix.core;

/**
 * A query for configuration parts by the labels of their path.
 */
public interface PathQuery {
}
