package com.ralletix.core;

/**
 * A message enum whose text is formatted with arguments by a {@link MessageException}.
 */
public interface MessageDefinition extends LocalizedMessage {
}
