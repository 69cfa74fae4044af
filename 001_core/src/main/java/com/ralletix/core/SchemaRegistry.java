package com.ralletix.core;

/**
 * Collects, during one check of a configuration against its schema, where the nodes checked
 * start, so that the places checked can be told apart from those left out.
 */
public class SchemaRegistry extends InsertionMode {
}
