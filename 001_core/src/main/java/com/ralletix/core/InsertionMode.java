package com.ralletix.core;

/**
 * How parts copied from another tree are inserted and validated against the schema.
 */
public final class InsertionMode {
}
