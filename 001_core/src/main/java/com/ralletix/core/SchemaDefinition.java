package com.ralletix.core;

/**
 * A part of a schema that defines what a configuration may hold at its place; schema parts are
 * compared through it.
 */
public interface SchemaDefinition extends SchemaItem {
}
