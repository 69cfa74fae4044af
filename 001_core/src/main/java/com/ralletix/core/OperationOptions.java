package com.ralletix.core;

/**
 * Options of an operation that copies or changes parts of a configuration.
 */
public class OperationOptions extends InsertionMode {
}
