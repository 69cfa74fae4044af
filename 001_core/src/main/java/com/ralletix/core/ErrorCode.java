package com.ralletix.core;

/**
 * Error codes of the exceptions that carry a code and its arguments (see {@link CodedException}).
 */
public interface ErrorCode extends LocalizedMessage {
}
