package com.ralletix.core;

/**
 * Registers the references between configuration parts that schema validation finds.
 */
public interface ReferenceRegister extends PartFactory {
}
