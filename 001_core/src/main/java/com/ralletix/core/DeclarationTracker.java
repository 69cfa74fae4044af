package com.ralletix.core;

/**
 * The places of a configuration whose declarations must be recorded again after its text was
 * replaced: an insert resets the tracker and adds the start of the text put in.
 */
public class DeclarationTracker extends InsertionMode {
}
