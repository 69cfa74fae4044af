package com.ralletix.core;

/**
 * One result of an operation on a device: a message shown to the user, with how severe it is.
 */
public interface OperationResult extends Message {
}
