package com.ralletix.core;

/**
 * The factory of parts a product uses when it needs no parts of its own kind.
 */
public class DefaultFactory implements PartFactory {
}
