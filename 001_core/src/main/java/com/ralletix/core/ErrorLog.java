package com.ralletix.core;

/**
 * The log that a check of a configuration against its schema reports its errors to.
 */
public class ErrorLog implements PartFactory {
}
