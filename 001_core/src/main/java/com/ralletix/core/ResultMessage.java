package com.ralletix.core;

/**
 * A message that an operation on a device (such as a save or a rollback) gives back as part of
 * its result.
 */
public interface ResultMessage extends Diagnostic, OperationResult {
}
