package com.ralletix.core;

/**
 * A message definition that describes a finding of the schema analysis, with a short form of its
 * text for compact displays.
 */
public interface MessageDescriptor extends MessageDefinition {
}
